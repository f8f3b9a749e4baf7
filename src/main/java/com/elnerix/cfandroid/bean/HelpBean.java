/*
 * A question and answer pair. asking and answer are read-only, while or is the one field with a
 * setter, so code changes it for each item.
 */
package com.elnerix.cfandroid.bean;

public class HelpBean {

    private String asking;
    private String answer;
    private boolean or;

    public String getAsking() {
        return asking;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isOr() {
        return or;
    }

    public void setOr(boolean or) {
        this.or = or;
    }
}
