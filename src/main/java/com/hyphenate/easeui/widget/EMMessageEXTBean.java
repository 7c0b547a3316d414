package com.hyphenate.easeui.widget;

/**
 * The "ext" of a chat message, read by Gson. Only its "msgtype" part is read: a choice list with a
 * title, {"choice":{"title":…,"list":[…]}}.
 */
public class EMMessageEXTBean {

    public static class EXT {

        public static class MsgType {
            private Choice choice;

            public Choice getChoice() {
                return choice;
            }

            public static class Choice {
                private String title;
                private String[] list;

                public String getTitle() {
                    return title;
                }

                public String[] getList() {
                    return list;
                }
            }
        }
    }
}
