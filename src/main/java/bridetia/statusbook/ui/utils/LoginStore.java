/*
 * Wraps the private preferences file "slogin" as a string key-value store. getString gives null
 * for an absent key, and put and removeValue write with apply, so a read right after them already
 * sees the change.
 */
package bridetia.statusbook.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in account, kept in SharedPreferences so that a saved sign-in survives a restart.
 */
public class LoginStore {

    private final SharedPreferences prefs;

    public LoginStore(Context context) {
        prefs = context.getSharedPreferences("slogin", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    public void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }
}
