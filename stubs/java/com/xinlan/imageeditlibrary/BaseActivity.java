// Stand-in for imageeditlibrary (com.xinlan.imageeditlibrary, no registry serves it): the library's
// activity base.
package com.xinlan.imageeditlibrary;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
