/*
 * A dialog with confirm (dismiss, then forward to mSureClickListener) and close buttons. Static
 * helpers keep a per-mod String map, serialized to mod_data.dat in the activity's files directory.
 * The map is loaded lazily on first use and cached. get_watched is true only for the value "1",
 * and set_watched updates the map and rewrites the whole file.
 */
package com.sdk;

import android.content.Context;
import android.view.View;

import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.helper.GameLog;
import com.studio27.update.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class DlgUnlockMod extends BaseAlertDialog {
    /**
     * getModId returns this same array reference, not a copy.
     */
    static int[] unlockModIds={
    };

    public DlgUnlockMod(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return  com.studio27.MelonPlayground.cc.R.layout.dlg_unlock_mod;
    }

    @Override
    protected void initViews(View view) {
        view.findViewById(R.id.dlg_sure).setOnClickListener(view1 -> {
            dismiss();
            if(mSureClickListener!=null){
                mSureClickListener.onClick(view1);
            }
        });
        view.findViewById(com.studio27.MelonPlayground.R.id.dlg_close).setOnClickListener(view1 -> dismiss());
    }

    private static HashMap<String,String> mod_HashMap;
    private static final String FILENAME = "mod_data.dat";
    public static HashMap<String,String> getHashMap(){
        // If the activity is null, the empty map is cached and returned, so the file is not read
        // on later calls.
        if(mod_HashMap==null) {
            mod_HashMap = new HashMap<>();
            if (GameMainActivity.myActivity == null) {
                return mod_HashMap;
            }
            File dataFile = new File(GameMainActivity.myActivity.getFilesDir(), FILENAME);
            if (dataFile.exists()) {
                try (FileInputStream fis = new FileInputStream(dataFile);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {
                    // A read failure leaves the fresh empty map in place; a missing file does too.
                    mod_HashMap = (HashMap<String,String>) ois.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return mod_HashMap;
    }
    public static boolean get_watched(String modId){
        String s=getHashMap().get(modId);
        if(s==null){
            return false;
        }
        // Only the exact value "1" counts; any other stored value reads as not watched.
        if(s.equals("1")){
            return true;
        }
        return false;
    }
    public static int[] getModId() {
        return unlockModIds;
    }
    public static void set_watched(String modId,String value){
        GameLog.d("AndroidCC","set_watched:"+modId+" "+value);
        // Every call rewrites the entire map to disk, not just this entry.
        getHashMap().put(modId,value);
        setHashMap(getHashMap());
    }

    public static void setHashMap(HashMap<String,String> map) {
        // Without an activity nothing is written, and the change stays only in memory.
        if (GameMainActivity.myActivity == null) {
            return;
        }
        File dataFile = new File(GameMainActivity.myActivity.getFilesDir(), FILENAME);
        // Opening the stream replaces the file's previous contents; an IOException is printed and
        // the in-memory map is kept.
        try (FileOutputStream fos = new FileOutputStream(dataFile);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(map);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
