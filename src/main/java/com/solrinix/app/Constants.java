/*
 * Holds a page script that hides every element whose class name contains a tab bar or bottom bar
 * marker.
 */
package com.solrinix.app;

public class Constants {
    /**
     * 网页底部栏的隐藏脚本，作为 hideBottom() 的函数体
     */
    public static final String WEB_JS = "var x = document.querySelectorAll('[class*=tabbar], [class*=bottom-bar]'); " +
            "for (var i = 0; i < x.length; i++) { x[i].style.display = 'none'; }";
}
