// Stand-in for the Qiscus chat SDK (a chat service that can't be had here): it keeps the signed-in
// account and opens a plain chat screen, QiscusChatActivity, for the given email.
package com.qiscus.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qiscus.sdk.data.model.QiscusAccount;
import com.qiscus.sdk.ui.QiscusChatActivity;

public class Qiscus {
    private static Application app;
    private static String appId;

    public static void init(Application application, String qiscusAppId) {
        app = application;
        appId = qiscusAppId;
    }

    /**
     * userKey is ignored here; no server checks the credentials.
     */
    public static SetUserBuilder setUser(String email, String userKey) {
        return new SetUserBuilder(email);
    }

    public static ChatActivityBuilder buildChatWith(String email) {
        return new ChatActivityBuilder(email);
    }

    public interface SetUserListener {
        void onSuccess(QiscusAccount qiscusAccount);

        void onError(Throwable throwable);
    }

    public interface ChatActivityBuilderListener {
        void onSuccess(Intent intent);

        void onError(Throwable throwable);
    }

    public static class SetUserBuilder {
        private final String email;
        private String username;

        SetUserBuilder(String email) {
            this.email = email;
            this.username = email;
        }

        public SetUserBuilder withUsername(String username) {
            this.username = username;
            return this;
        }

        /**
         * Answers at once with no network, unlike the SDK: onError only when init was not called,
         * else onSuccess.
         */
        public void save(SetUserListener listener) {
            if (app == null || appId == null) {
                listener.onError(new IllegalStateException("Qiscus.init was not called"));
                return;
            }
            listener.onSuccess(new QiscusAccount(email, username));
        }
    }

    public static class ChatActivityBuilder {
        private final String email;

        ChatActivityBuilder(String email) {
            this.email = email;
        }

        /**
         * Builds the intent at once; onError never runs.
         */
        public void build(Context context, ChatActivityBuilderListener listener) {
            Intent intent = new Intent(context, QiscusChatActivity.class);
            intent.putExtra(QiscusChatActivity.EXTRA_EMAIL, email);
            listener.onSuccess(intent);
        }
    }
}
