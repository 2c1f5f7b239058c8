/*
 * Holds a pace entry as strings. The constructors turn the minute and second ints into text, and
 * two getters turn a null type or limit into an empty string.
 */
package com.fenvavo.epk.bean;

public class AddPkPaceBean {
    /**
     * type, limit and motion_type start as "" from these initializers, which run before either
     * constructor body. The seven-argument constructor never assigns them, so they stay "".
     */
    private String start, end, multiple, start_min, start_sec, end_min, end_sec, type = "", limit = "", motion_type = "";


    public AddPkPaceBean(String start, String end, String multiple, int start_min, int start_sec, int end_min, int end_sec, String type, int limit, String motion_type) {
        this.start = start;
        this.end = end;
        this.multiple = multiple;
        // Concatenating with "" turns the int into its decimal text; for example, start_min 4
        // becomes "4" and -1 becomes "-1".
        this.start_min = start_min + "";
        this.start_sec = start_sec + "";
        this.end_min = end_min + "";
        this.end_sec = end_sec + "";
        this.type = type;
        this.limit = limit + "";
        // A null motion_type becomes the four-letter text "null" here, because string
        // concatenation prints null that way. type, by contrast, is assigned directly and can stay
        // null.
        this.motion_type = motion_type + "";
    }

    public AddPkPaceBean(String start, String end, String multiple, int start_min, int start_sec, int end_min, int end_sec) {
        this.start = start;
        this.end = end;
        this.multiple = multiple;
        this.start_min = start_min + "";
        this.start_sec = start_sec + "";
        this.end_min = end_min + "";
        this.end_sec = end_sec + "";
    }


    public String getEnd() {
        return end;
    }

    public String getEnd_min() {
        return end_min;
    }

    public String getEnd_sec() {
        return end_sec;
    }

    public String getLimit() {
        // A null set through setLimit is replaced by "" and kept, so this getter never returns
        // null. getType does the same for type, while getMotion_type has no such guard.
        if(limit == null){
            limit = "";
        }
        return limit;
    }

    public String getMotion_type() {
        return motion_type;
    }

    public String getMultiple() {
        return multiple;
    }

    public String getStart() {
        return start;
    }

    public String getStart_min() {
        return start_min;
    }

    public String getStart_sec() {
        return start_sec;
    }

    public String getType() {
        if(type == null){
            type = "";
        }
        return type;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEnd_min(String end_min) {
        this.end_min = end_min;
    }

    public void setEnd_sec(String end_sec) {
        this.end_sec = end_sec;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setMotion_type(String motion_type) {
        this.motion_type = motion_type;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStart_min(String start_min) {
        this.start_min = start_min;
    }

    public void setStart_sec(String start_sec) {
        this.start_sec = start_sec;
    }

    public void setType(String type) {
        this.type = type;
    }
}
