/*
 * Turns a push payload carried in Intent extras into a posted Android notification.
 * showNotification reads the id, view style, push type and image URLs from the extras and
 * downloads the icon and banner bitmaps. It then either fills a caller-supplied RemoteViews skin
 * or, using the viewStyle extra, calls one of the build methods (big text, big picture, inbox or
 * basic). Each build method sets icon, title, text and info on the shared Notification.Builder
 * before applying its style, and big picture and inbox fall back to buildBasic when their extra
 * content is missing. A static counter supplies ids when the payload gives none, and push type 2
 * also opens a popup activity with the same extras.
 */
package com.rentevo.circle.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.rentevo.circle.image.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lint's new-API check is silenced for the whole class; the style classes used below exist only
 * from API 16, and buildBasic is the only method that checks the platform version.
 */
@SuppressLint("NewApi")
public class NotificationHelper {

    /**
     * Incremented once on every showNotification call, even when the payload carries its own id;
     * its current value is the fallback id for a missing, unparsable or zero id.
     */
    private static int nextId = 0;

	private static NotificationHelper instance = null;
	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static NotificationHelper getInstance(){
		if(instance == null){
			instance = new NotificationHelper();
		}
		return instance;
	}
	
	/*
	 * 기본스타일
	 */
	public Notification buildBasic(Notification.Builder builder, Bitmap largeIcon, int icon, String title, String msg, String contentinfo){
	    
	    // Big picture and inbox fall back to this method with the builder they already filled, so
	    // their shared fields are set a second time and the current time is added as the
	    // timestamp.
	    builder.setSmallIcon(icon)
	           .setLargeIcon(largeIcon)
	           .setWhen(System.currentTimeMillis())
	           .setContentTitle(title)
	           .setContentText(msg)
	           .setContentInfo(contentinfo);
	    
	    Notification notification = null;
	    // build() exists only from API 16; older platforms expose the same result through
	    // getNotification().
	    if(Build.VERSION.SDK_INT >= 16)
	        notification = builder.build();
	    else
	        notification = builder.getNotification();
	    
	    return notification;
	}
	
    /**
     * Sets the shared fields and then uses BigPictureStyle with its own expanded title and
     * summary, unless no picture bitmap is available.
     */
    public Notification buildBigPicture(Notification.Builder builder, Bitmap largeIconBitmap, int icon, String nMsgTitle, String nMsgContent, String contentInfo, Bitmap bigPictureBitmap, String nBigMsgTitle, String nMsgSummary){
        
        builder.setSmallIcon(icon)
               .setLargeIcon(largeIconBitmap)
               .setContentTitle(nMsgTitle)
               .setContentText(nMsgContent)
               .setContentInfo(contentInfo);
        
        
        Notification notification = null;
        
        // A missing picture gives the plain layout, so the expanded title and summary are dropped.
        if(bigPictureBitmap == null){
            notification = buildBasic(builder, largeIconBitmap, icon, nMsgTitle, nMsgContent, contentInfo);
        }else{
            notification = new Notification.BigPictureStyle(builder)
            .bigPicture(bigPictureBitmap)
            .setBigContentTitle(nBigMsgTitle)
            .setSummaryText(nMsgSummary) // 하단 텍스트
            .build();
        }
        
        return notification;
    }
    
    /**
     * Always produces BigTextStyle, never the plain layout; only the expanded text itself has a
     * fallback.
     */
    public Notification buildBigText(Notification.Builder builder, Bitmap largeIconBitmap, int icon, String nMsgTitle, String nMsgContent, String contentInfo, String bigTextMsg, String nBigMsgTitle, String nMsgSummary){
        
        builder.setSmallIcon(icon)
               .setLargeIcon(largeIconBitmap)
               .setContentTitle(nMsgTitle)
               .setContentText(nMsgContent)
               .setContentInfo(contentInfo);
        
        
        Notification notification = null;
        
        
        String finalBigText;
        // Expanded text shorter than 10 characters is replaced by the short message; for example
        // "See more" (8 characters) shows nMsgContent in the expanded view.
        if(bigTextMsg == null || bigTextMsg.length() < 10){
            finalBigText = nMsgContent;
        }else{
            finalBigText = bigTextMsg;
        }
        
        notification = new Notification.BigTextStyle(builder)
            .bigText(finalBigText)
            .setBigContentTitle(nBigMsgTitle) // 메세지 상세의 제목
            .setSummaryText(nMsgSummary) // 하단 텍스트
            .build();
            
        return notification;
    }
    
    /**
     * The raw List must hold Strings, since each element is cast when added; any other element
     * type throws ClassCastException.
     */
    public Notification buildInbox(Notification.Builder builder, Bitmap largeIcon, int icon, String title, String msg, String contentinfo, List summary, String assTitle, String assMsg){
        
        builder.setSmallIcon(icon)
               .setLargeIcon(largeIcon)
               .setContentTitle(title)
               .setContentText(msg)
               .setContentInfo(contentinfo);
        
        Notification notification = null;

        // A null list gives the plain layout, while an empty list still gives inbox style with no
        // lines.
        if(summary != null){

            Notification.InboxStyle builderStye = new Notification.InboxStyle(builder)
            .setBigContentTitle(assTitle)
            .setSummaryText(assMsg);
            

            for(int i=0; i<summary.size(); i++){
                builderStye.addLine((String) summary.get(i));
            }
            
            
            notification = builderStye.build();
        }else{
            notification = buildBasic(builder, largeIcon, icon, title, msg, contentinfo);
        }
        
        return notification;
    }
    
	/*
	 * 메세지 내용 표시
	 */
	public void showNotification(Context context, Intent intent, RemoteViews contentView){
	    
	    // The bitmaps stay null unless their URL passes the length checks below; null bitmaps are
	    // skipped or replaced by fallbacks.
	    Bitmap nIconBitmap = null;
	    Bitmap nBannerBitmap = null;
	    
	    // get notification value
	    String largeIconUrl = intent.getStringExtra("largeIconUrl");
	    // Read only by the big picture branch of the switch.
	    String bigImageUrl = intent.getStringExtra("bigImageUrl");
	    
	    String bannerUrl = intent.getStringExtra("banner_img");
	    String display_type = intent.getStringExtra("display_type");
	    
	    
	    // The banner is used only when display_type is exactly "2"; null or any other value leaves
	    // it off.
	    boolean bBannerImg = false;
        if (display_type != null) {
            if (display_type.equals("2"))
                bBannerImg = true;
        }
	    
	    // Resource and layout ids default to 0 when the extra is absent.
	    int iconId = intent.getIntExtra("iconId", 0);
	    int iconLayoutId = intent.getIntExtra("iconLayoutId", 0);
	    int bannerLayoutId = intent.getIntExtra("bannerLayoutId", 0);
	    
	    String gvNotificationId = intent.getStringExtra("gvNotificationId");
	    // The counter advances before the payload id is tried; a parsable gvNotificationId wins,
	    // and an unparsable one falls back to the value just taken. For example, with the counter
	    // at 4 and the extra "abc", nId becomes 5.
	    int nId = ++NotificationHelper.nextId;
	    if(gvNotificationId != null){
	        
	        try{
	            nId = Integer.parseInt(gvNotificationId);
	        }catch (NumberFormatException e) {
	            nId = NotificationHelper.nextId;
                e.printStackTrace();
            }
	    }
	    
	    // An explicit "0" is replaced by the counter value this call took, so no two calls share
	    // an id from the counter. For example, the first call with no id extra gets 1.
	    if(nId == 0) nId = NotificationHelper.nextId;
	    
	    
	    
	    /*
	     * 스타일에 따라서
	     */
	    String noitificationViewStyle = intent.getStringExtra("viewStyle");
	    // Style 3 (big text) is the default when viewStyle is missing or unparsable; any number
	    // other than 2, 3 or 4 goes to the basic branch of the switch.
	    int nViewStyle = 3;
	    if(noitificationViewStyle != null){
	        try{
	            nViewStyle = Integer.parseInt(noitificationViewStyle);
	        }catch (NumberFormatException e) {
	            nViewStyle = 3;
                e.printStackTrace();
            }
	    }
	    
	    
	    
	    String _pushType = intent.getStringExtra("pushtype");
	    // A missing pushtype gives 0 and an unparsable one gives 1; only 2 starts the popup, so
	    // both mean no popup.
	    int nPushType = 0;
	    if(_pushType != null){
	        try{
	            nPushType = Integer.parseInt(_pushType);
	        }catch (NumberFormatException e) {
	            nPushType = 1;
	            e.printStackTrace();
	        }
	    }
	    
	    
        // Empty text used only as the ticker of the skin notification.
        String message2 = "";
        
        /*
         *  get notification icon
         */
        if(largeIconUrl != null && largeIconUrl.length() > 10)
            nIconBitmap = ImageDownloader.getInstance().loadBitmap(largeIconUrl, 82, 82);
        
        // Both image URLs must be longer than 10 characters before a download is tried; the icon
        // is requested at 82x82 and the banner at 800x120.
        if( bannerUrl != null && bannerUrl.length() >10){
            nBannerBitmap = ImageDownloader.getInstance().loadBitmap(bannerUrl, 800, 120);
        }

        /*
         * 출력준비작업
         */
        Intent notificationIntent = intent;
        // PendingIntent matching ignores extras: the notification id as request code keeps each
        // notification's own extras, and the update flag refreshes them when an id is reused.
        PendingIntent contentIntent = PendingIntent.getActivity(context, nId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                
        Notification notification = null;
        
        // skin style
        if(contentView != null){

            // The skin path bypasses the Builder and uses the legacy constructor, with iconId as
            // the small icon and the empty ticker text.
            notification = new Notification(iconId, message2, System.currentTimeMillis());
            if(contentView != null){
                
                // Bitmaps go into the RemoteViews only when they are mutable; otherwise that view
                // stays as the layout defines it.
                if(nIconBitmap != null && nIconBitmap.isMutable()){
                    contentView.setImageViewBitmap(iconLayoutId, nIconBitmap);
                }
               
                if(bBannerImg){
                    
                    // Without a usable banner, the banner view is hidden and the view id read from
                    // the messageBodylayoutId extra (default 0) is made visible in its place.
                    if (nBannerBitmap != null && nBannerBitmap.isMutable()) {
                        contentView.setImageViewBitmap(bannerLayoutId, nBannerBitmap);
                    }else{
                        Log.v("#GvLib##", "+-------------------------------");
                        Log.v("#GvLib##", "| Notification Banner Image is null");
                        Log.v("#GvLib##", "+-------------------------------");
                        
                        int messageBodyLayoutId = intent.getIntExtra("messageBodylayoutId", 0);
                        contentView.setViewVisibility(bannerLayoutId, View.GONE);
                        contentView.setViewVisibility(messageBodyLayoutId, View.VISIBLE);
                    }
               }
                
                // The filled RemoteViews becomes the collapsed layout of the notification.
                notification.contentView = contentView;
            }
        }
        // generic style
        else{
                        

            notification = null;
            
            // A new builder is created on each call and handed to exactly one build method, which
            // sets all of its fields.
            Notification.Builder builder = new Notification.Builder(context);
            
            String nMsgContentInfo = intent.getStringExtra("contentInfo");
            
            // The title comes from the "sender" extra and the short text from "msg".
            String nMsgTitle = intent.getStringExtra("sender");
            String nMsgContent = intent.getStringExtra("msg");
            
            String nBigMsgTitle = intent.getStringExtra("bigContentTitle");
            String nMsgSummary = intent.getStringExtra("bigSummaryText");
            
            
            switch (nViewStyle) {
                //bigText style
                case 3:{
                    
                    String bigTextMsg = intent.getStringExtra("bigContentText");
                    notification = NotificationHelper.getInstance().buildBigText(builder, nIconBitmap, iconId, nMsgTitle, nMsgContent, nMsgContentInfo, bigTextMsg, nBigMsgTitle, nMsgSummary);
                }
                break;
                    
                //bigpicture style
                case 2:{
                    
                    // Unlike the icon and banner, the picture URL is passed to loadBitmap without
                    // a length check; a null result makes buildBigPicture fall back to the plain
                    // layout.
                    Bitmap nBitmapImg = ImageDownloader.getInstance().loadBitmap(bigImageUrl, 500, 256);
                    notification = NotificationHelper.getInstance().buildBigPicture(builder, nIconBitmap, iconId, nMsgTitle, nMsgContent, nMsgContentInfo, nBitmapImg, nBigMsgTitle, nMsgSummary);
                }
                break;
                
                // inbox style
                case 4: {

                    // A missing bigInboxJson or a JSON parse error in it falls back to the plain
                    // layout.
                    try{
                        JSONArray mArray = null;
                        String bigInboxJson = intent.getStringExtra("bigInboxJson");
                        mArray = new JSONArray(bigInboxJson == null ? "" : bigInboxJson);
                        
                        // Values are read with getString, so a non-string element is taken in its
                        // text form, and "[]" gives an inbox with no lines.
                        int mCnt = mArray.length();
                        List mlist = new ArrayList();
                        for (int i = 0; i < mCnt; i++) 
                            mlist.add( mArray.getString(i) );
                                
                        notification = NotificationHelper.getInstance().buildInbox(builder, nIconBitmap, iconId, nMsgTitle, nMsgContent, nMsgContentInfo, mlist , nBigMsgTitle, nMsgSummary);
                                
                    }catch (JSONException e) {
                        notification = NotificationHelper.getInstance().buildBasic(builder, nIconBitmap, iconId, nMsgTitle, nMsgContent, nMsgContentInfo);
                    }
                    
                }
                
                break;
                
                // basic style
                default:
                    // Covers style 1 and every other number that has no case of its own.
                    notification = NotificationHelper.getInstance().buildBasic(builder, nIconBitmap, iconId, nMsgTitle, nMsgContent, nMsgContentInfo);
                break;
            }
        }
        
        
        // When nothing was built, nothing is posted and no popup is started.
        if(notification == null){
            Log.v("#GvLib##", "+-------------------------------");
            Log.v("#GvLib##", "| GvNotificationResourceTask doInBackground");  
            Log.v("#GvLib##", "| Notification notif is null");
            Log.v("#GvLib##", "+-------------------------------");  
        }else{
                    
            // Attached after building, so the skin and generic paths open the same PendingIntent.
            notification.contentIntent = contentIntent;
            // The pattern alternates wait and vibrate: wait 100 ms, vibrate 250 ms, pause 100 ms,
            // vibrate 500 ms.
            notification.vibrate = new long[]{100,250,100,500};
            
            
            String soundUri = intent.getStringExtra("soundUri");
            
            // A custom sound URI is used only when it is longer than 15 characters; otherwise the
            // default sound flag is added.
            if(soundUri != null && soundUri.length() > 15){
                notification.sound = Uri.parse(soundUri);
            }
            else{
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            
            
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Posting with an id that is already shown replaces that notification, so payloads
            // with the same gvNotificationId update a single entry.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            
            manager.notify(nId, notification); // notify id 
            
            Log.v("#GvLib##", "+-------------------------------");
            Log.v("#GvLib##", "| showNotification Notification Type = "+nPushType);
            Log.v("#GvLib##", "| showNotification notificationViewStyle = "+nViewStyle);
            Log.v("#GvLib##", "| showNotification _noitificationId  = "+nId);
            Log.v("#GvLib##", "+-------------------------------");
            
            
            // 직접 팝업창 출력
            if(nPushType == 2){
                
                // Push type 2 also starts GvPushActivity directly with all of the payload extras;
                // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
                Intent popIntent  = new Intent(Intent.ACTION_MAIN);
                popIntent.setClassName(context, "com.rentevo.circle.notification.GvPushActivity" );
                popIntent.putExtras(intent.getExtras());
                popIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(popIntent);
            }
            
        }
    }

}
