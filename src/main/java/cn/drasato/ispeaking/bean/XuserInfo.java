/*
 * Carries the login response shared by the four login and binding calls: status, info and a
 * UserResult holding the session token, ids, nickname, chat token, avatar path, teacher id and a
 * registration flag.
 */
package cn.drasato.ispeaking.bean;

/**
 * 登录结果 (login, thirdLogin, u2Login, bindMobilePhone)
 */
public class XuserInfo {

    private int status;
    private String info;
    private UserResult result;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public UserResult getResult() {
        return result;
    }

    @Override
    public String toString() {
        // result is printed through UserResult.toString, so only the fields chosen there appear.
        return "XuserInfo{" +
                "status=" + status +
                ", info='" + info + '\'' +
                ", result=" + result +
                '}';
    }

    public static class UserResult {
        private String token;
        private String uid;
        private String nickname;
        private String rcToken;//融云 token，可能为空
        private String userLogin;
        private String head_img_path;
        private String teacherId;
        private int isreg;//0 未填写考试信息

        public String getToken() {
            return token;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRcToken() {
            return rcToken;
        }

        public String getUserLogin() {
            return userLogin;
        }

        public String getHead_img_path() {
            return head_img_path;
        }

        public String getTeacherId() {
            return teacherId;
        }

        /**
         * isreg is an int, so a missing value reads as 0, the same as the not-registered case.
         */
        public int getIsreg() {
            return isreg;
        }

        @Override
        public String toString() {
            // Leaves out token, rcToken and head_img_path, so logging the object prints neither
            // token.
            return "UserResult{" +
                    "uid='" + uid + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", userLogin='" + userLogin + '\'' +
                    ", teacherId='" + teacherId + '\'' +
                    ", isreg=" + isreg +
                    '}';
        }
    }
}
