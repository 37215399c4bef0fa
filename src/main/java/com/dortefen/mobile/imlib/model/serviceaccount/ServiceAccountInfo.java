package com.dortefen.mobile.imlib.model.serviceaccount;

import java.util.List;

/**
 * A service account's details as /api/contact/specialAccount/info answers them: its base info
 * (name, avatar, badge image, type name) and the key/value rows of its description.
 */
public class ServiceAccountInfo {

    private BaseInfo baseInfo;
    private CustomInfo customInfo;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public CustomInfo getCustomInfo() {
        return customInfo;
    }

    public static class BaseInfo {
        private String name;
        private String portraituri;
        /** The image source of the account's badge; empty for none. */
        private String tag;
        private String sType;

        public String getName() {
            return name;
        }

        public String getPortraituri() {
            return portraituri;
        }

        public String getTag() {
            return tag;
        }

        public String getsType() {
            return sType;
        }
    }

    public static class CustomInfo {
        private List<TextInfo> texts;

        public List<TextInfo> getTexts() {
            return texts;
        }
    }

    public static class TextInfo {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
