/*
 * Declares an empty activity class with no layout or behavior.
 */
package evravik.projeku.sientabisnis.CV;

import android.support.v7.app.AppCompatActivity;

public class CVRequestEdit extends AppCompatActivity {

}
