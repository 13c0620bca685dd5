/*
 * Opens a chat hub whose only action is a button to the friends list, plus Up navigation back to
 * the caller. It fetches nothing and keeps no state.
 */
package evravik.projeku.sientabisnis.Chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import evravik.projeku.sientabisnis.R;

/**
 * The chat screen that the cart-and-chat toolbars open; it leads to the friends list, whose rows
 * open a chat.
 */
public class ChatList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chat");

        findViewById(R.id.btnTeman).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default transition, unlike the screens that call
                // overridePendingTransition(0, 0), and this screen stays on the back stack.
                startActivity(new Intent(ChatList.this, ChatListTeman.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this activity rather than going to a declared parent, so it returns to
            // whichever screen opened it.
            ActivityCompat.finishAfterTransition(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
