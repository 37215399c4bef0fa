/*
 * Static lookups that turn a search type string into the values the search screens need: a
 * view-type int, a display title, a numeric report code, and a joined report label for a list of
 * types. Each method switches over the same string keys. An unmatched key falls through to a
 * default: 10, the "全部" title, or 0. Because Java's switch on a String throws NullPointerException
 * for null, every argument is marked @NotNull.
 */
package com.dortefen.mobile.search.ui.main;

import com.dortefen.mobile.search.expose.SearchParams;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MainTypeManager {

    /**
     * Private, so the class is used only through its static methods.
     */
    private MainTypeManager() {

    }

    /**
     * The ints follow no single order: "group" gives 5 although it is listed last, and no type
     * gives 8 or 9. Any key not listed gives 10.
     */
    public static int getViewType(@SearchParams.SearchType @NotNull String type) {
        switch (type) {
            case "contact":
                return 0;
            case "chat":
                return 1;
            case "tac":
                return 2;
            case "app":
                return 3;
            case "function":
                return 4;
            case "service":
                return 6;
            case "todo":
                return 7;
            case "group":
                return 5;
            default:
                break;
        }
        return 10;
    }

    public static String getTitle(@NotNull String type) {
        switch (type) {
            case "todo":
                return "待办";
            case "contact":
                return "联系人";
            case "chat":
                return "聊天记录";
            case "tac":
                return "神奇家";
            case "app":
                return "应用";
            case "function":
                return "功能号";
            case "service":
                return "服务号";
            case "group":
                return "群组";
            default:
                break;
        }
        return "全部";
    }

    /**
     * There is no "contact" case, so "contact" returns 0, the same as an unknown type.
     */
    public static int getReportType(@SearchParams.SearchType @NotNull String type) {
        switch (type) {
            case "group":
                return 1;
            case "chat":
                return 2;
            case "tac":
                return 4;
            case "app":
                return 3;
            case "function":
                return 5;
            case "service":
                return 6;
            case "todo":
                return 7;
            default:
                break;
        }
        return 0;
    }

    /**
     * @param type 类型集
     * @return 类型
     */
    public static String getReportType(@SearchParams.SearchType @NotNull List<String> type) {
        // Each element appends its label and then "_". An unknown type still adds a bare "_", so
        // ["contact", "x"] yields "按联系人__". An empty list yields "".
        StringBuilder typeStr = new StringBuilder();
        for (String s : type) {
            switch (s) {
                case "contact":
                    typeStr.append("按联系人");
                    break;
                case "chat":
                    typeStr.append("按会话");
                    break;
                case "tac":
                    typeStr.append("按神奇家");
                    break;
                case "app":
                    typeStr.append("按应用");
                    break;
                case "function":
                    typeStr.append("按功能号");
                    break;
                case "service":
                    typeStr.append("按服务号");
                    break;
                case "group":
                    typeStr.append("群组");
                    break;
                default:
                    break;
            }
            typeStr.append("_");
        }
        return typeStr.toString();
    }

}
