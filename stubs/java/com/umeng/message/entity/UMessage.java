// Stand-in for the Umeng push SDK (not served): a pushed message; custom holds the sender's text.
package com.umeng.message.entity;

public class UMessage {

    public String custom;
}
