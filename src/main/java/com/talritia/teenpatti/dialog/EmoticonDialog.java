/*
 * Shows a chat picker with two tabs, quick text lines and expression icons, each in its own
 * GridView fed by a SimpleAdapter over a list of maps. onCreate wires the views and fills the text
 * grid; a tab tap swaps which grid is visible and rebuilds that grid's list and adapter. Grid item
 * taps and the send button go to listener objects built with this dialog. send posts a line and
 * closes the dialog, and tooSoon throttles taps with the same timestamp that onClick uses.
 */
package com.talritia.teenpatti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.talritia.ggg.common.SoundManager;
import com.talritia.ggg.payment.GameRequestSender;
import com.talritia.ggg.payment.Config;
import com.talritia.teenpatti.R;
import com.talritia.teenpatti.activity.Game3Activity;

import java.util.ArrayList;
import java.util.HashMap;

public final class EmoticonDialog extends Dialog implements View.OnClickListener {
	private GridView textGrid;
	private GridView expressionGrid;
	EditText messageInput;
	private ImageView textTab;
	private ImageView expressionTab;
	private ImageView sendButton;
    private ImageView closeButton;
    ArrayList<HashMap<String, Object>> textList;
    ArrayList<HashMap<String, Object>> expressionList;
	private HashMap<String, Object> textItem;
	private HashMap<String, Object> expressionItem;
	/**
	 * This timestamp is shared by onClick and tooSoon, so a tap accepted by either one blocks the
	 * other for 1000 ms.
	 */
	long lastClickTime = 0;
	public Context context;

	public EmoticonDialog(Context context) {
		super(context, R.style.app_theme);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Taps within 1000 ms of the last accepted tap are dropped before the click sound: a tap
		// at 10,000 is accepted, one at 10,800 is ignored and one at 11,000 is accepted.
		long l = System.currentTimeMillis();
		if(l-lastClickTime < 1000L)
			return;
		lastClickTime = l;
		SoundManager.getInstance().play(R.raw.button_click);
		switch(v.getId()){
		case R.id.emoticonCloseButton:
	        // cancel also fires any cancel listener on the way to dismissing.
	        cancel();
	        break;
			
        case R.id.emoticon_text_tab:          	         	
        	textTab.setSelected(true);
        	expressionTab.setSelected(false);
        	textGrid.setVisibility(View.VISIBLE);
        	expressionGrid.setVisibility(View.GONE);
        	populateTextGrid();   
			break;
			
        case R.id.emoticon_expression_tab:
        	textTab.setSelected(false);
        	expressionTab.setSelected(true);
        	textGrid.setVisibility(View.GONE);
        	expressionGrid.setVisibility(View.VISIBLE);
        	// Clearing first keeps repeated taps on this tab from adding duplicate icons.
        	expressionList.clear();
        	SimpleAdapter expressionAdapter;
        	// emoticonIcons and expressionNames are read at the same index, so expressionNames
        	// must be at least as long; only "image" is bound to a view, while "Exp" just travels
        	// in the map.
        	for (int i = 0; i < Config.emoticonIcons.length; i++) {
    			expressionItem = new HashMap<String, Object>();
    			expressionItem.put("image", Config.emoticonIcons[i]);
    			expressionItem.put("Exp", Config.expressionNames[i]);
    			expressionList.add(expressionItem);
    		}
    		expressionAdapter = new SimpleAdapter(context, expressionList,
    				R.layout.expression_item, new String[] { "image" },
    				new int[] { R.id.imageExp });
    		expressionGrid.setAdapter(expressionAdapter);
    		expressionGrid.setOnItemClickListener(new ExpressionItemClickListener(this));
			break;

		 default:
	            break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game3_emoticon);
		
        textGrid = (GridView) findViewById(R.id.textList);
        expressionGrid = (GridView) findViewById(R.id.expressionList);
        textTab = (ImageView) findViewById(R.id.emoticon_text_tab);    
        expressionTab = (ImageView) findViewById(R.id.emoticon_expression_tab);    
        messageInput = (EditText) findViewById(R.id.sendEditText);
        sendButton = (ImageView) findViewById(R.id.send_button);
        closeButton = (ImageView) findViewById(R.id.emoticonCloseButton);
        
        closeButton.setOnClickListener(this);
        textTab.setOnClickListener(this);
        expressionTab.setOnClickListener(this);
        
        sendButton.setOnClickListener(new SendButtonListener(this));
        
        // Both lists must exist before populateTextGrid runs, because it clears and refills
        // textList.
        textList = new ArrayList<HashMap<String, Object>>();
        expressionList = new ArrayList<HashMap<String, Object>>();
	
        populateTextGrid();
        textTab.setSelected(true);
        expressionTab.setSelected(false);
	}
	
	/**
	 * Rebuilds textList with one map per entry of Config.chatMessages, keyed "text" and bound to
	 * the textStr view, then sets a new adapter and item listener on each call.
	 */
	private void populateTextGrid(){
		SimpleAdapter textAdapter;
		textList.clear();
		for (int i = 0; i < Config.chatMessages.length; i++) {
			textItem = new HashMap<String, Object>();
			textItem.put("text", Config.chatMessages[i]);
			textList.add(textItem);
		}
        textAdapter = new SimpleAdapter(context, textList,
                R.layout.emoticon_text_item, new String[] { "text" },
                new int[] {R.id.textStr });
        textGrid.setAdapter(textAdapter);
        textGrid.setOnItemClickListener(new TextItemClickListener(this));

	}

	/**
	 * Sends a chat line and closes: online to the table's players, at the offline table straight
	 * to its own chat bubble (message 19, seat 0).
	 */
	final void send(String text) {
		if (context instanceof Game3Activity) {
			((Game3Activity) context).sendGameMessage(19, text, 0, 0, 0);
		} else {
			GameRequestSender.sendPublicMessage(text);
		}
		// The dialog closes after sending, in both branches.
		dismiss();
	}

	/** Lets one tap through a second; true when this tap comes too soon. */
	final boolean tooSoon() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 1000L) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
