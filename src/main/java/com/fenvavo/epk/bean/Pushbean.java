/*
 * Models a payload of content, a title and a nested MessageBean carrying id, team_id and type. The
 * title gets a default when it is absent.
 */
package com.fenvavo.epk.bean;

public class Pushbean {
    public Pushbean() {
    }

    private String content;
    private String title;
    private MessageBean message;

    public String getContent() {
        return content;
    }

    public MessageBean getMessage() {
        return message;
    }

    /**
     * A null title is replaced by "Epk" and stored, so later reads return "Epk" too. An empty
     * string is returned unchanged.
     */
    public String getTitle() {
        if (title == null)
            title = "Epk";
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Static nested, so it is built without a Pushbean, and all three fields start null.
     */
    public static class MessageBean {
        private String id;
        private String team_id;
        private String type;

        public String getId() {
            return id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public String getType() {
            return type;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
