/*
 * Collects a new participant and saves it through RealmHelper.addPeserta. The fields start empty,
 * and onCreate checks no radio button itself, so the gender begins as the "Pria" default in code
 * until the user picks a button. Submit trims the text fields, and checkname validates the name
 * and captures it. On success the screen sets RESULT_FIRST_USER and finishes with no transition.
 */
package evravik.projeku.sientabisnis.Event;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import evravik.projeku.sientabisnis.R;
import evravik.projeku.sientabisnis.RealmDatabase.RealmHelper;

public class EventDaftarPesertaInput extends AppCompatActivity {
    LinearLayout LayoutDaftar;
    /**
     * Because getGender starts as "Pria", a user who never touches the radio group saves "Pria".
     */
    String getsynergi_number_id,getsponsor_number_id,getname ="",getdomicile, getGender = "Pria";
    EditText synergi_number_id, sponsor_number_id, name, domicile;
    Animation shake;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_daftar_peserta);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        LayoutDaftar = (LinearLayout) findViewById(R.id.LayoutDaftar);

        shake = AnimationUtils.loadAnimation(this, R.anim.shake);

        synergi_number_id = (EditText) findViewById(R.id.synergi_number_id);
        // Each field gets a watcher, but only the name field's ID triggers checkname, so the name
        // alone is validated on every edit.
        synergi_number_id.addTextChangedListener(new EventDaftarPesertaInput.text(synergi_number_id));

        sponsor_number_id = (EditText) findViewById(R.id.sponsor_number_id);
        sponsor_number_id.addTextChangedListener(new EventDaftarPesertaInput.text(sponsor_number_id));

        name = (EditText) findViewById(R.id.name);
        name.addTextChangedListener(new EventDaftarPesertaInput.text(name));

        domicile = (EditText) findViewById(R.id.domicile);
        domicile.addTextChangedListener(new EventDaftarPesertaInput.text(domicile));

        final RadioGroup radioGroup = findViewById(R.id.group_jk);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View radiobutton = EventDaftarPesertaInput.this.findViewById(checkedId);
                // Index 0 maps to "Pria" and index 1 to "Wanita", the same as on the edit screen,
                // so the button order in the layout decides the stored value.
                int idx = radioGroup.indexOfChild(radiobutton);
                switch (idx) {
                    case 0:
                        getGender = "Pria";
                        break;
                    case 1:
                        getGender = "Wanita";
                        break;
                    default:
                        // Nothing to do
                }


            }
        });

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getsynergi_number_id = synergi_number_id.getText().toString().trim();
                getsponsor_number_id = sponsor_number_id.getText().toString().trim();
                getdomicile = domicile.getText().toString().trim();
                // checkname also refreshes getname from the field, so it has to run before
                // addPeserta. The other three fields may be empty.
                if (!checkname()) {
                    LayoutDaftar.startAnimation(shake);
                } else {
                    RealmHelper realmHelper = new RealmHelper(EventDaftarPesertaInput.this);

                    //to save peserta
                    realmHelper.addPeserta(getname, getsynergi_number_id, getsponsor_number_id, getGender,getdomicile);

                    Intent returnIntent = new Intent();
                    // The same code the edit screen returns.
                    EventDaftarPesertaInput.this.setResult(RESULT_FIRST_USER, returnIntent);
                    EventDaftarPesertaInput.this.finish();
                    // Zero animation resources turn off the exit transition.
                    overridePendingTransition(0, 0);
                }
            }
        });

    }

    /**
     * Trims the name field into getname and reports whether the result is non-empty. An empty or
     * all-space name sets the error message on the field and returns false.
     */
    private boolean checkname() {
        boolean pass = true;
        getname = name.getText().toString().trim();
        if (getname.isEmpty()) {
            name.setError("Nama tidak boleh kosong");
            pass = false;
        }
        return pass;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow finishes without a result, so the caller receives RESULT_CANCELED and
            // can tell that nothing was saved.
            ActivityCompat.finishAfterTransition(this);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private class text implements TextWatcher {
        private View view;

        private text(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Edits in the three other fields match no case.
            switch (view.getId()) {

                case R.id.name:
                    EventDaftarPesertaInput.this.checkname();
                    break;

            }

        }
    }
}
