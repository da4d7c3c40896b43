/*
 * Entry screen for signing in. It keeps the sign-in store in a static field for other screens and
 * records any text shared to the app through ACTION_SEND. When the store already holds the sucess
 * key, it opens MainActivity at once. Otherwise it offers a username and password form and a
 * Facebook button, and both pass parameters to signIn. signIn posts to the backend page, copies
 * six account fields from the JSON reply into the store and marks the store signed in. It then
 * records which kind of sign-in was used and opens MainActivity.
 */
package bridetia.statusbook.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import bridetia.statusbook.R;
import bridetia.statusbook.ui.utils.LoginStore;

public class LoginActivity extends AppCompatActivity {

    /**
     * Read by other screens for the signed-in user's id, name, fb_id and profile.
     */
    public static LoginStore slogin;
    /**
     * Points at the LoginActivity created most recently.
     */
    public static Activity finis;
    /**
     * Text of an ACTION_SEND intent, or null for any other launch; rewritten on every create.
     */
    public static String sharedText;

    EditText etUsername;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finis = this;
        slogin = new LoginStore(this);
        Intent intent = getIntent();
        sharedText = Intent.ACTION_SEND.equals(intent.getAction()) ? intent.getStringExtra(Intent.EXTRA_TEXT) : null;
        // The key is spelled sucess to match what signIn writes; this path sets no layout and
        // starts MainActivity without finishing this activity.
        if (slogin.containsKey("sucess")) {
            startActivity(new Intent(this, MainActivity.class));
            return;
        }
        setContentView(R.layout.activity_login);
        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && stops at the first empty field, so only that field gets the error and the
                // focus.
                if (validate(etUsername) && validate(etPassword)) {
                    RequestParams params = new RequestParams();
                    params.put("username", etUsername.getText().toString());
                    params.put("password", etPassword.getText().toString());
                    // For a form sign-in the stored pwd is the typed password; for Facebook it is
                    // the user id.
                    signIn("login.php", params, etPassword.getText().toString(), "normal");
                }
            }
        });
        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.openActiveSession(LoginActivity.this, new Session.StatusCallback() {
                    @Override
                    public void call(Session session, Exception exception) {
                        // A null session is taken as a failure, and the exception's message is
                        // shown.
                        if (session == null) {
                            Toast.makeText(LoginActivity.this, "Facebook sign-in failed: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        RequestParams params = new RequestParams();
                        params.put("fb_id", session.getUserId());
                        params.put("firstname", session.getFirstName());
                        params.put("lastname", session.getLastName());
                        signIn("fblogin.php", params, session.getUserId(), "facebook");
                    }
                });
            }
        });
    }

    private boolean validate(EditText field) {
        if (TextUtils.isEmpty(field.getText())) {
            field.setError("Please fill in this field");
            field.requestFocus();
            return false;
        }
        return true;
    }

    private void signIn(String page, RequestParams params, final String pwd, final String flagsign) {
        new AsyncHttpClient().post("https://app-backend.example/statusbook/" + page, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject account = new JSONObject(new String(responseBody));
                    // Each of the six keys must be present. A missing one throws, shows the
                    // failure toast and returns. Keys copied before it stay in the store, but
                    // sucess is not set, so the next launch still shows this form.
                    for (String key : new String[]{"id", "firstname", "lastname", "username", "profile", "fb_id"}) {
                        slogin.put(key, account.getString(key));
                    }
                } catch (JSONException e) {
                    Toast.makeText(LoginActivity.this, "Sign-in failed", Toast.LENGTH_LONG).show();
                    return;
                }
                // pwd and the sucess flag are written only after all six account fields are
                // stored.
                slogin.put("pwd", pwd);
                slogin.put("sucess", "1");
                // Records normal or facebook in its own preferences file, named like its key.
                getSharedPreferences("flagsign", Context.MODE_PRIVATE).edit().putString("flagsign", flagsign).apply();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // 401 is read as rejected credentials; 404, 500 and all other codes get the same
                // messages as the other screens.
                if (statusCode == 401) {
                    Toast.makeText(LoginActivity.this, "Wrong username or password", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '404'
                else if (statusCode == 404) {
                    Toast.makeText(LoginActivity.this, "Requested resource not found", Toast.LENGTH_LONG).show();
                }
                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(LoginActivity.this, "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }
                // When Http response code other than 404, 500
                else {
                    Toast.makeText(LoginActivity.this, "Unexpected Error occcured! [Most common Error: Device might not be connected to Internet]", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
