/*
 * Shows the text passed in the "message" extra and sends the user to the system uninstall screen
 * for this app's package, from either the delete button or the back key. Both paths first check
 * through isPackageExisted that the package is installed, and do nothing if it is not.
 */
package com.calberen.user.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calberen.user.R;

public class ExitApp extends AppCompatActivity{

   @Override
 protected void onCreate(Bundle savedInstanceState){
     super.onCreate(savedInstanceState);
     setContentView(R.layout.exit_layout);
   String messageText=getIntent().getStringExtra("message");
     Button delete=(Button)findViewById(R.id.idbtnDeleteApp);
     TextView message=(TextView)findViewById(R.id.idtvMessage);
     message.setText(messageText);

     delete.setOnClickListener(new View.OnClickListener(){

         @Override
         public void onClick(View v) {
             if(isPackageExisted("com.calberen.user")) {
                 Intent intent = new Intent(Intent.ACTION_DELETE);
                 intent.setData(Uri.parse("package:com.calberen.user"));
                 startActivity(intent);
             }
         }
     });
 }
         /**
          * getPackageInfo throws NameNotFoundException for a package that isn't installed, so the
          * result is just whether that lookup succeeded.
          */
         public boolean isPackageExisted(String targetPackage){
             PackageManager pm=getPackageManager();
             try {
                 pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
             } catch (PackageManager.NameNotFoundException e) {
                 return false;
             }
             return true;
         }

     @Override
     public void onBackPressed() {
         // super.onBackPressed is never called, so back does not close this screen; it only opens
         // the uninstall prompt.
         if(isPackageExisted("com.calberen.user")) {
             Intent intent = new Intent(Intent.ACTION_DELETE);
             intent.setData(Uri.parse("package:com.calberen.user"));
             startActivity(intent);
         }
     }
 }
