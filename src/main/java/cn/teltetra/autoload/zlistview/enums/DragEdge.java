/*
 * Names the four edges, left, right, top and bottom, that a swipe item can be dragged from.
 */
package cn.teltetra.autoload.zlistview.enums;

public enum DragEdge {
    Left, Right, Top, Bottom;
}
