/*
 * An Android screen with a form for adding a newspaper by name and link. The Save menu item
 * requires both fields to be filled in. It then makes sure the link has a scheme, writes a row to
 * the "nps" table through the dbhelp connection, and closes the screen. The g1 handler instead
 * puts the typed name in the shared Data.SrchG1t and opens wg1 for a result; an OK result also
 * closes this screen. The database is opened in onCreate and closed in onDestroy.
 */
package com.zalsalor.news.india.tamil.newspaper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsalor.news.india.tamil.newspaper.db.dbhelp;

public class AddYourNewspapers extends AppCompatActivity {

    /**
     * Holds this activity, used for building Toasts and the Intent.
     */
    Context context;
    dbhelp db;
    public EditText edtxt_name,edtxt_url;
    /**
     * Tags the wg1 launch so that onActivityResult reacts only to that activity's result.
     */
    final int requestCode=107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_your_newspapers);
        context=this;
        setTitle("Add New Newspaper.");

        // If construction throws, the exception is printed and swallowed, so db stays null.
        try{
            db=new dbhelp(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        edtxt_name=findViewById(R.id.edt_txt_name);
        edtxt_url=findViewById(R.id.edt_txt_url);



    }


    public void save_newspaper(String name,String url)
    {
        ContentValues cv=new ContentValues();
        if(!(url.startsWith("http://") || url.startsWith("https://"))){
            url="https://"+url;
        }
        cv.put("name",name);
        cv.put("url",url);
        // The row takes pid from the shared Data.Pid, fixed values of 10 for vc and r, and an
        // empty img.
        cv.put("pid",Data.Pid);
        cv.put("vc",10);
        cv.put("r",10);
        cv.put("img","");
        db.myDataBase.insert("nps",null,cv);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_your_newspaper_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();


        if(id == R.id.close){
            finish();
        }
        else if(id == R.id.save){
            String name= edtxt_name.getText().toString();
            String url= edtxt_url.getText().toString();
            // Only empty fields are rejected; the text is not trimmed, so a field holding only
            // spaces passes this check.
            if(name.length()==0 || url.length()==0)
            {
                 Toast.makeText(context, "Write Name and Link Both.", Toast.LENGTH_LONG).show();
            }
            else {
                save_newspaper(name,url);
                Toast.makeText(context, name, Toast.LENGTH_LONG).show();
                finish();
            }

        }

        // Every item, including close and save, still reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can be bound as a click handler; a name needs more than one character, so
     * "a" is refused and "ab" opens wg1.
     */
    public void g1(View v)
    {
        if(edtxt_name!=null)
        {
            Data.SrchG1t=edtxt_name.getText().toString();
            if(Data.SrchG1t.length()>1)
            {
                Intent intent=new Intent(context,wg1.class);
                startActivityForResult(intent , requestCode );
            }
            else
                Toast.makeText(context, "Write Name of Newspaper. ", Toast.LENGTH_LONG).show();
        }
    }
    protected void onActivityResult(int requestcode, int resultcode , Intent intent) {
        super.onActivityResult(requestcode, resultcode,intent);
        if(requestcode==requestCode)
        {
            // Any result other than OK leaves the form open for more edits.
            if(resultcode== Activity.RESULT_OK)
            {
                finish();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(edtxt_name!=null)
        {
            // Refreshed on every key press, so the back check below uses the current field text.
            Data.SrchG1t=edtxt_name.getText().toString();
        }
        // Back is consumed while the name has two or more characters; with zero or one character
        // it behaves normally.
        if(keyCode == KeyEvent.KEYCODE_BACK && Data.SrchG1t.length()>1){
            Toast.makeText(context, "To Add, Press Tick on Top Right.", Toast.LENGTH_LONG).show();
            return true;
        }
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes only when the connection was opened successfully in onCreate.
        if(db!=null)db.close();
    }
}
