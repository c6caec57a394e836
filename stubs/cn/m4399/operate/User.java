/*
 * Stand-in for the platform SDK's signed-in account (see OperateCenter): the identity fields that
 * PlatformBridge reports; the account's other states are false and 0.
 */
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String name;
    private final String nick;
    private final String state;

    public User(String uid, String name, String nick, String state) {
        this.uid = uid;
        this.name = name;
        this.nick = nick;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getState() {
        return state;
    }

    public boolean isActivated() {
        return false;
    }

    public boolean isIdCardEditable() {
        return false;
    }

    public boolean isIdCheckedReal() {
        return false;
    }

    public int getPhoneBound() {
        return 0;
    }

    public int getVipState() {
        return 0;
    }

    public int getIdCardState() {
        return 0;
    }
}
