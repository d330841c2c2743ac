/*
 * Handles the result of the friend-list query that FacebookSessionCallback issues. It logs the raw
 * response and each friend's fields, then rebuilds the shared AppData history list with one entry
 * per friend. Any failure is caught and its stack trace printed, so the caller never sees an
 * error.
 */
package com.talritia.game.activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.talritia.ggg.data.AppData;
import com.talritia.ggg.payment.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class FacebookFriendsCallback implements Request.Callback
{
	 final FacebookSessionCallback parent;
	  
	 FacebookFriendsCallback(FacebookSessionCallback facebooksessioncallback)
	 {
	  parent = facebooksessioncallback;
	 }
	  
	  @Override
	public final void onCompleted(Response response)
	 {
	  try
	  {
	   GraphObject graphobject = response.getGraphObject();
	   if(graphobject != null)
	   {
	    JSONObject jsonobject = graphobject.getInnerJSONObject();
	    String s = (new StringBuilder("data:")).append(jsonobject.toString(0)).toString();
	    Logger.info(parent.activity.tag, s);
	    JSONArray jsonarray = jsonobject.getJSONArray("data");
	    // The list is replaced before parsing starts. A missing field partway through therefore
	    // leaves only the friends read so far, and a null graph object leaves the previous list
	    // untouched.
	    AppData.getInstance().history = new ArrayList<String[]>();
	    for(int i = 0; i < jsonarray.length(); i++)
	    {
	     JSONObject friend = jsonarray.getJSONObject(i);
	     String uidText = (new StringBuilder("uid:")).append(friend.getString("uid")).toString();
	     Logger.info(parent.activity.tag, uidText);
	     String nameText = (new StringBuilder("name:")).append(friend.getString("name")).toString();
	     Logger.info(parent.activity.tag, nameText);
	     String picText = (new StringBuilder("pic_square:")).append(friend.getString("pic_square")).toString();
	     Logger.info(parent.activity.tag, picText);
	     // Each entry is {uid, name, pic_square, "0"}. A friend lacking any of the three keys
	     // makes getString throw, which ends the loop through the catch below.
	     String tgt[] = new String[4];
	     tgt[0] = friend.getString("uid");
	     tgt[1] = friend.getString("name");
	     tgt[2] = friend.getString("pic_square");
	     tgt[3] = "0";
	     AppData.getInstance().history.add(tgt);
	    }
	   }
	  }
	  catch(Exception exception)
	  {
	   exception.printStackTrace();
	  }
	 }
	}
