/*
 * Holds a base URL made of the literal's first 28 characters, which drops its trailing slash.
 */
package config;

public class Endpoints {
    public static final String BASE_URL = "https://ibsbjstar.ccb.com.cn/".substring(0, 28);
}
