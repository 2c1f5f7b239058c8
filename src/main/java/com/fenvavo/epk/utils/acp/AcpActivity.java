package com.fenvavo.epk.utils.acp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The see-through screen a permission request runs on. PermissionManager starts it; it hands
 * itself to the manager, which asks the system for the denied permissions and shows its dialogs
 * here, and it passes back the system's answers and the return from the settings page. The manager
 * finishes it when the request ends.
 */
public class AcpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionRequester.getInstance(this).getManager().requestFromActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.getInstance(this).getManager().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionRequester.getInstance(this).getManager().onActivityResult(requestCode, resultCode, data);
    }
}
