/*
 * Mutable bean with no logic. Each of the three fields starts null and is read and written only
 * through its getter and setter, with no checks or conversion.
 */
package cn.drasato.ispeaking.ui.rongyun;

/**
 * One chat user cached by DemoContext: id, nickname and head image URL.
 */
public class UserInfos {
    private String userid;
    private String username;
    private String portrait;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
