/*
 * Reads OAuth and service settings from the raw resource R.raw.config, parsed as a Java Properties
 * file, and exposes them as public string fields. The constructor fills each field through
 * getString. Each call reopens and reparses the whole resource, so building one instance parses it
 * fourteen times. A missing key leaves its field null, and a failed load leaves it as an empty
 * string.
 */
package cn.drasato.ispeaking.config;

import android.content.Context;

import cn.drasato.ispeaking.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用的配置
 */
public class OAuthAppConfig {
    /**
     * Kept so that getString can reach the app resources on every lookup, including the lookups
     * made from the constructor.
     */
    private Context context;
    public String U2AuthorizeUrl;
    public String U2AccessTokenUrl;
    public String U2LogoutUrl;
    public String ClientId;
    public String ClientSecret;
    public String CallbackUrl;
    public String RedirectUrl;
    public String ResponseType;
    public String Scope;
    public String M2Nav;
    public String M2Student;
    public String GrantType;
    public String Method;
    public String returnUrl;

    /**
     * Several property keys differ from the field names, e.g. ClientId is read from
     * "OAuthApp1ClientId" and CallbackUrl from "OAuthApp1CallBackUrl".
     */
    public OAuthAppConfig(Context context) {
        this.context = context;
        this.U2AuthorizeUrl = getString("U2AuthorizeUrl");
        this.U2AccessTokenUrl = getString("U2AccessTokenUrl");
        this.U2LogoutUrl = getString("U2LogoutUrl");
        this.ClientId = getString("OAuthApp1ClientId");
        this.ClientSecret = getString("OAuthApp1ClientSecret");
        this.CallbackUrl = getString("OAuthApp1CallBackUrl");
        this.RedirectUrl = getString("OAuthApp1RedirectUrl");
        this.ResponseType = getString("ResponseType");
        this.Scope = getString("Scope");
        this.M2Nav = getString("M2Nav");
        this.M2Student = getString("M2Student");
        this.GrantType = getString("GrantType");
        this.Method = getString("Method");
        this.returnUrl = getString("returnUrl");
    }

    /**
     * Returns the value for key, null if the key is absent, or "" if opening or loading the
     * resource throws, because the exception is only printed.
     */
    public String getString(String key) {
        String path = "";
        try {
            Properties properties = new Properties();
            InputStream in = this.context.getResources().openRawResource(
                    R.raw.config);
            try {
                properties.load(in);
            } finally {
                // Closes the stream even when load throws; the exception still reaches the outer
                // catch.
                in.close();
            }
            // getProperty returns null for a missing key, which replaces the "" default.
            path = properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

}
