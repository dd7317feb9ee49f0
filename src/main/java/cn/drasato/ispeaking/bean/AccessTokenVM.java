/*
 * Holds one user's profile from the access-token answer. Four fields are public and also have
 * getters for mobile and email; sex is private and read-only. logonType is the only field with a
 * setter.
 */
package cn.drasato.ispeaking.bean;

/**
 * User of the U2 access-token answer (Result.Data). logonType is set by the app, not read from
 * the answer.
 */
public class AccessTokenVM {
    public String userId;
    public String email;
    public String nickName;
    public String mobile;
    private String sex;
    private int logonType;

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public int getLogonType() {
        return logonType;
    }

    public void setLogonType(int logonType) {
        this.logonType = logonType;
    }

    @Override
    public String toString() {
        // Prints every field, logonType included; a field that was never filled prints as the text
        // null.
        return "AccessTokenVM{" +
                "userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                ", nickName='" + nickName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", logonType=" + logonType +
                '}';
    }
}
