// Stand-in for the shrunk name a.b.c.j: hands on to appcompat's AppCompatActivity.
package a.b.c;

import androidx.appcompat.app.AppCompatActivity;

public class j extends AppCompatActivity {
}
