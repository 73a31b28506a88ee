/*
 * Immutable record of a user. LoginController builds it after login, and Util.userFromString
 * rebuilds it from its JSON form. password holds "" when the user chose not to have it remembered.
 */
package cn.telvebex.gamecommunity.resource;

public class User
{
    private final String account;

    private final String name;

    private final String password;

    private final boolean rememberPassword;

    public User(String account, String name, String password, boolean rememberPassword)
    {
        this.account = account;
        this.name = name;
        this.password = password;
        this.rememberPassword = rememberPassword;
    }

    public String getAccount()
    {
        return account;
    }

    public String getName()
    {
        return name;
    }

    public String getPassword()
    {
        return password;
    }

    public boolean isRememberPassword()
    {
        return rememberPassword;
    }
}
