package evravik.projeku.sientabisnis.Komunitas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import evravik.projeku.sientabisnis.R;

/**
 * The place picker that address forms start for result. There is no map: the user types the
 * address, latitude and longitude, and they go back as the extras lat, lon, address, latlon
 * ("lat,lon") and alamat.
 */
public class MapActivity extends AppCompatActivity {
    EditText address, lat, lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);

        address = (EditText) findViewById(R.id.address);
        lat = (EditText) findViewById(R.id.lat);
        lon = (EditText) findViewById(R.id.lon);

        Button btnPilih = (Button) findViewById(R.id.btnPilih);
        btnPilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getaddress = check(address);
                String getlat = check(lat);
                String getlon = check(lon);
                if (getaddress != null && getlat != null && getlon != null) {
                    Intent data = new Intent();
                    data.putExtra("lat", getlat);
                    data.putExtra("lon", getlon);
                    data.putExtra("address", getaddress);
                    data.putExtra("latlon", getlat + "," + getlon);
                    data.putExtra("alamat", getaddress);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /** The trimmed text, or null with an error on the field when it is empty. */
    private String check(EditText field) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            field.setError("Tidak boleh kosong");
            return null;
        }
        return text;
    }
}
