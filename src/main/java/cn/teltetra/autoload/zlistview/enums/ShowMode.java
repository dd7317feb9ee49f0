/*
 * Two display styles, LayDown or PullOut; the enum carries no behavior itself.
 */
package cn.teltetra.autoload.zlistview.enums;

public enum ShowMode {
    LayDown, PullOut
}
