package com.dalralio.bookmanager.upgrade;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.dalralio.bookmanager.AppSettings2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpdateWelcomeService extends IntentService {

    public static int screenHeight;
    public static int screenWidth;
    private String endTime;
    private SharedPreferences prefs;
    private String startTime;
    private String updateTime;

    public UpdateWelcomeService() {
        super("UpdateWelcome");
    }

    private String parseWelcomeXml(String url) {
        InputStream response = FeedbackClient.getInstance().request(url, null);
        if (response != null) {
            Element xml = new UpgradeXmlParser().parse(response);
            try {
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (xml != null) {
                String lastUpdateTime;
                String picUrl;
                String lastStartTime;
                String lastEndTime;
                try {
                    NodeList itemList = xml.getElementsByTagName("item");
                    if (itemList != null && itemList.getLength() > 0) {
                        Element lastVersion = (Element) itemList.item(0);
                        lastUpdateTime = lastVersion.getElementsByTagName("updatetime").item(0).getFirstChild().getNodeValue();
                        String s = prefs.getString("updatetime", null);
                        if (lastUpdateTime != null && !lastUpdateTime.equals(s)) {
                            picUrl = lastVersion.getElementsByTagName("picurl").item(0).getFirstChild().getNodeValue();
                            lastStartTime = lastVersion.getElementsByTagName("starttime").item(0).getFirstChild().getNodeValue();
                            lastEndTime = lastVersion.getElementsByTagName("endtime").item(0).getFirstChild().getNodeValue();
                            this.updateTime = lastUpdateTime;
                            this.startTime = lastStartTime;
                            this.endTime = lastEndTime;
                            return picUrl;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void readScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static boolean isWelcomeShowing(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UpdateWelcome", 0);
        float currentTime = (float)System.currentTimeMillis();
        float beginTime = (float)sp.getLong("starttime", 0);
        float finishTime = (float)sp.getLong("endtime", 0);
        if (currentTime < beginTime || currentTime > finishTime)
            return false;
        return true;
    }

    private static long parseDate(String dateText) {
        SimpleDateFormat itemDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long timeInMillis = 0L;
        try {
            timeInMillis = itemDateFormat.parse(dateText).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMillis;
    }

    public static Bitmap loadWelcomeBitmap(Context ctx) {
        String filename = AppSettings2.getAppDataDir(ctx) + "WelcomeBg.jpg";
        if (new File(filename).exists()) {
            return BitmapFactory.decodeFile(filename);
        }
        return null;
    }

    private File downloadWelcomeBg(String welcomeUrl) {
        String appDir = AppSettings2.getAppDataDir(this);
        if (appDir == null) {
            return null;
        }

        // a plain file standing where the directory belongs is removed first
        File dirFile = new File(appDir);
        if (dirFile.exists() && !dirFile.isDirectory()) {
            if (!dirFile.delete()) {
                return null;
            }
        }
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            return null;
        }

        File downloadFile = new File(appDir + "WelcomeBg.jpg");
        if (downloadFile.exists() && !downloadFile.delete()) {
            return null;
        }

        try {
            if (!downloadFile.exists() && !downloadFile.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = FeedbackClient.getInstance().openStream(welcomeUrl);
            if (is != null) {
                fos = new FileOutputStream(downloadFile);
                byte[] buf = new byte[8192];
                while (true) {
                    int readNum = is.read(buf);
                    if (readNum == -1) {
                        break;
                    } else {
                        fos.write(buf, 0, readNum);
                    }
                }

                fos.flush();
                fos.close();
                fos = null;
                return downloadFile;
            }
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException fe) {
                    fe.printStackTrace();
                }
            }
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                    is = null;
                } catch (IOException ie) {
                    ie.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException fe) {
                    fe.printStackTrace();
                }
            }
        }

    }

    public static void start(Context context) {
        context.startService(new Intent(context, UpdateWelcomeService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        prefs = getSharedPreferences("UpdateWelcome", 0);
        String welcomeUrl = parseWelcomeXml("http://app.reader-content.example/webservice.php?q=welcome");
        if (welcomeUrl != null) {
            File welcomeFile = downloadWelcomeBg(welcomeUrl);
            if (welcomeFile != null) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("updatetime", this.updateTime);
                edit.putLong("starttime", parseDate(this.startTime));
                edit.putLong("endtime", parseDate(this.endTime));
                edit.commit();
            } else {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("updatetime", null);
                edit.putLong("starttime", 0);
                edit.putLong("endtime", 0);
                edit.commit();
            }
        }
    }
}
