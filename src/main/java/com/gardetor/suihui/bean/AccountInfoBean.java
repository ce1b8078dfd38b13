package com.gardetor.suihui.bean;

/**
 * A row of the account dropdowns. Saved logins use account and password; they are kept as a Gson
 * List in pref SP_USER_ACCOUNT, so every field is plain and round-trips. Region rows on the
 * register screen also set content (region name), id and title (area code such as "+86"), and show
 * account as their row text.
 */
public class AccountInfoBean {
    private String content;
    private String id;
    private String title;
    private String account;
    private String password;

    /**
     * A region row; password stays null.
     */
    public AccountInfoBean(String content, String id, String title, String account) {
        this.content = content;
        this.id = id;
        this.title = title;
        this.account = account;
    }

    /**
     * A saved login; the region fields stay null.
     */
    public AccountInfoBean(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
