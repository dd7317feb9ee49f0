/*
 * Two-valued choice, Single or Multiple, with no behavior of its own.
 */
package cn.teltetra.autoload.zlistview.enums;

public enum Mode {
    Single, Multiple
}
