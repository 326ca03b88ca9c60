/*
 * Shows a user's profile screen with profile fields, posts, received gifts, a picture strip and a
 * signature, and a bottom button set that depends on whether the viewer owns the profile. Called
 * with no arguments, loadItem requests ViewUserPro.php, and xmlProfile sorts each XML item into
 * lstItem by how deeply it sits inside segments. onLoadData then calls genProfile, which builds
 * StructProfile and hands every item to its tab or picture slot. The other loadItem modes upload a
 * picture, toggle the hot mark or submit a signature; each reply handler changes state only when
 * the server reports "true". onEvent routes button clicks, dialog results, returns from other
 * screens and chosen files, and reloads through resetProfile followed by loadData.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormProfile extends FormFrame implements View.OnClickListener, DrawListener, Handler.Callback
{
    /**
     * Rebuilt by genProfile from lstItem before the profile rows are added; addItemToProfile and
     * UpdateProfile read it and need it non-null.
     */
    public StructProfile 	myprofile;					// 基本资料
    // Not static, so each screen keeps its own tabs; no initialiser, as initUI sets them from the
    // superclass constructor.
    private TabList 	tabProfile;
    private TabList 	tabDynamic;
    private TabList 	tabMyGift;
    /**
     * initUI sets it to the most recently initialised screen, and nothing here clears it.
     */
    public static FormProfile instance = null;
    
    public ItemProfile	curPicture = null;		// 记录当前选中的图片
    /**
     * Holds every picture item in arrival order; only the first five get a thumbnail slot, while
     * getPicTitle, nextPic and prevPic count all of them.
     */
    protected LinkedList<Item> lstPicture = new LinkedList<Item>();
    /**
     * When either flag is set, cancelling back from the picture or gift screen reloads the whole
     * profile and clears the flag; initUI starts both false.
     */
    public 	boolean		bChgHeader;
    public	boolean		bChgGift;
	/**
	 * Whether the viewer already marks this user as hot, read from the hasedHot attribute and
	 * flipped only after a successful toggle; onHotChange shows it on the button.
	 */
	public 	boolean		bHasHot;
	private View		vwHot;
	private String		strSinature;			// 签名档
	private String		strSinatureTmp;			// 待提交的签名档
    public FormProfile(Context context) {
        super(context);
    }

    public FormProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FormProfile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI(Context context) 
    {
    	instance = this;
    	bChgHeader = false;
    	bChgGift   = false;
    	
        // All slots must be filled before super.initUI builds the title and bottom buttons from
        // argUI; the four bottom actions differ for one's own profile.
        argUI = new FormArg();

        argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_06);
        argUI.set(FormArg.RIGHT, R.layout.button_msg   , R.string.msg);
        argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
        if (Location.CUR_USRID == Location.CUR_TO_USRID) // 自己看自己
        {
        	argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.argument, R.drawable.sys);
        	argUI.set(FormArg.BOTTOM_B, R.layout.button_navigation, R.string.addpic, R.drawable.hot);
        	argUI.set(FormArg.BOTTOM_C, R.layout.button_navigation, R.string.sign, R.drawable.sign);
        }
        else
        {
        	argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.bomb, R.drawable.bombo);
        	argUI.set(FormArg.BOTTOM_B, R.layout.button_navigation, R.string.chat, R.drawable.chat);
        	argUI.set(FormArg.BOTTOM_C, R.layout.button_navigation, R.string.sign, R.drawable.sys);
        }
        argUI.set(FormArg.BOTTOM_D, R.layout.button_navigation, R.string.givegift, R.drawable.gift);
        
        argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
        super.initUI(context);
        
        // The shared chat client now posts to this screen, so incoming messages reach
        // handleMessage and refresh the message button.
        chatHandler = new Handler(this);
        Location.CHAT_CLIENT.handler = chatHandler;
        
        if (Location.CUR_USRID != Location.CUR_TO_USRID)
		{
        	// Id FormArg.BOTTOM_C is the button registered by argUI.set(FormArg.BOTTOM_C, ...) above. Only when viewing someone
        	// else does it act as the hot toggle, so vwHot stays null on one's own profile and
        	// onHotChange does nothing.
        	vwHot = findViewById(FormArg.BOTTOM_C);	// Button面板被加过了
		}
        else{
        	vwHot = null;
        }
        // The content layout must be added before the tab and picture views below can be found.
        UIHelper.addFormContent(this, R.layout.frm_profile);
        
        tabProfile	= (TabList)findViewById(R.id.layoutProfile);
        tabProfile  .setText(R.string.index_06);
        
        tabDynamic  = (TabList)findViewById(R.id.layoutDynamic);
        tabDynamic  .setText(R.string.index_02);
        
        tabMyGift	= (TabList)findViewById(R.id.layoutMyGift);
        tabMyGift   .setText(R.string.newgift);
        
        lstItem		= new LinkedList<Item>();

        setPictureClick();
        // Its background is painted by onSelfDraw.
        RoundFrame rfame = (RoundFrame)findViewById(R.id.linearLayoutSinature);
        rfame.setDrawListener(this);
        
        View vw=findViewById(R.id.layoutPicture);
        View rf = vw.findViewById(R.id.roundFrameBG);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rf.getLayoutParams();
        int width = UIHelper.getScreenWidth(getContext());
        // The picture frame is a square at nine tenths of the screen width, e.g. 480 px gives 432
        // x 432; the thumbnail strip gets the same width, which addItemToPicture divides by five.
        lp.width = width*9/10;
        lp.height = lp.width;
        rf.setLayoutParams(lp);
        
        rf = vw.findViewById(R.id.linearLayoutBottom);
        FrameLayout.LayoutParams lpBottom = (FrameLayout.LayoutParams)rf.getLayoutParams();
        lpBottom.width = width*9/10;
        rf.setLayoutParams(lpBottom);

        // Comes last because the loaded items go into the tabs, lstItem and picture slots created
        // above.
        loadData();
    }

    /**
     * 刷新tabProfile的内容
     */
    public void UpdateProfile() {
    	// Rebuilds only the first four rows from the current myprofile and leaves the other tabs
    	// untouched.
    	tabProfile.clear();
    	for (int i = 0; i < 4; i++) {
    		addItemToProfile(null,i);
    	}
	}

	/**
     * 从lstPicture中删除一个Picture，并把当前页设为其后一个（若是最末，则为第一个）
     */
    public void DeletePicture() {
    	// After removal the next picture becomes current, wrapping to the first one, or null when
    	// the list is empty. The loop below redraws up to five slots, and the slot past the new end
    	// (the big picture too when none is left) is emptied.
    	ItemProfile del = curPicture;
		for (int i = 0; i < lstPicture.size(); i++) {
			if(del==lstPicture.get(i)) {
				lstPicture.remove(i);
				if (lstPicture.size()>i) {curPicture = (ItemProfile) lstPicture.get(i);}
				else if (lstPicture.size()>0){ curPicture = (ItemProfile) lstPicture.get(0);}
				else {curPicture=null;}
				break;
			}
		}
		// Redrawing slot 0 resets curPicture to the first picture, so the choice made above is
		// put back afterwards.
		ItemProfile next = curPicture;
		for (int i = 0; i < 5 && i < lstPicture.size(); i++) {
			addItemToPicture(null,i);
		}
		curPicture = next;
		View vw = findViewById(R.id.layoutPicture);
		int[] slot = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};
		if (lstPicture.size() < 5) {((ImageView)vw.findViewById(slot[lstPicture.size()])).setImageDrawable(null);}
		if (lstPicture.isEmpty()) {((ImageView)vw.findViewById(R.id.imageViewBig)).setImageDrawable(null);}
	}

	/**
	 * Registers this form on the big image and all five thumbnails, so every tap reaches onClick.
	 */
	public void setPictureClick() 
	{
		View vw=findViewById(R.id.layoutPicture);

		ImageView iv = (ImageView)vw.findViewById(R.id.imageViewBig);
		iv.setOnClickListener(this);

		ImageView ivPic = (ImageView)vw.findViewById(R.id.imageView1);
		ivPic.setOnClickListener(this);

		ivPic = (ImageView)vw.findViewById(R.id.imageView2);
		ivPic.setOnClickListener(this);

		ivPic = (ImageView)vw.findViewById(R.id.imageView3);
		ivPic.setOnClickListener(this);

		ivPic = (ImageView)vw.findViewById(R.id.imageView4);
		ivPic.setOnClickListener(this);

		ivPic = (ImageView)vw.findViewById(R.id.imageView5);
		ivPic.setOnClickListener(this);
	}

	/**
	 * Steps curPicture forward, wrapping from the last picture to the first; if curPicture is null
	 * or not in lstPicture it stays unchanged. prevPic mirrors this, wrapping from the first
	 * picture to the last.
	 */
	public void nextPic()
    {
    	int count	= lstPicture.size();
    	for (int i = 0; i < count; i++) {
			if (curPicture == lstPicture.get(i))
			{
				if (i<count-1){
					curPicture = (ItemProfile)lstPicture.get(i+1);
				}else{
					curPicture = (ItemProfile)lstPicture.get(0);
				}
				break;
			}
		}
    }
    public void prevPic()
    {
    	int count	= lstPicture.size();
    	for (int i = 0; i < count; i++) {
			if (curPicture == lstPicture.get(i))
			{
				if (i>0){
					curPicture = (ItemProfile)lstPicture.get(i-1);
				}else{
					curPicture = (ItemProfile)lstPicture.get(count-1);
				}
				break;
			}
		}
    }
	/**
	 * Joins the current picture's id value with the total count, e.g. id 3 with seven pictures
	 * gives "3/7"; curPicture must be non-null.
	 */
	public String getPicTitle()
	{
		return curPicture.getValue("id") + "/" + lstPicture.size();
	}

    @Override
    public void onClick(View v) 
    {
    	Log.i("UIDemo", "onClick:"+v);
    	// Thumbnails map to positions 0 to 4 and the big image to 0, so tapping the big image
    	// always opens the first picture; the size check skips empty slots.
    	int index = -1;
		switch(v.getId())
    	{
        case R.id.imageView1:index = 0;break;
        case R.id.imageView2:index = 1; break;
        case R.id.imageView3:index = 2;  break;
        case R.id.imageView4:index = 3;  break;
        case R.id.imageView5:index = 4; break;
        case R.id.imageViewBig: index=0;
    	}

		if (-1 != index && lstPicture.size()>index && index>=0)
		{
			curPicture = (ItemProfile)lstPicture.get(index);
			Log.i("UIDemo", "cur Picture:"+curPicture.getValue("pic1"));
			// curPicture is set before the picture screen opens; on cancel, bChgHeader decides
			// whether the profile reloads.
			UIHelper.startActivity(getContext(), Location.REQ_PICTURE, null);
		}
    }
    
	@Override
	public int onEvent(View v, int code, Object arg) 
	{
		if (code == BTN_CLICK)
		{
			// arg carries the clicked id; EVENT_ITEM1 and EVENT_ITEM2 come from the tails that
			// genProfile adds to the dynamic and gift tabs.
			if((Integer)arg == EVENT_ITEM1)
			{
				UIHelper.startActivity(getContext(), Location.REQ_PRODYNAMIC, null);
			}
			else if((Integer)arg == EVENT_ITEM2)
			{
				UIHelper.startActivity(getContext(), Location.REQ_PROGIFT, null);
			}
			// onBtnClick also runs for the tab tails EVENT_ITEM1 and EVENT_ITEM2, which match no case there, so
			// those values only trigger the activity launches above.
			onBtnClick((Integer)arg);
		}
		if (code == BTN_OK)
		{
			// BTN_OK comes from the signature dialog, whose view v holds the edited text.
			setSignature(v);
		}
		if (EVT_RETOK == code)
		{
			EventArg evt = (EventArg)arg;
			// evt.code REQ_INFORMATION means the profile was edited elsewhere, so the form is fully reloaded.
			// Any other code is treated as a returned picture and scaled to 320x480.
			if (evt.code == Location.REQ_INFORMATION)
			{
				resetProfile();
				loadData();
			}
			else
			{
				UIHelper.onGetPic(getContext(), evt, this, 320, 480);
			}
		}
		if (EVT_RETCANCEL == code)
		{
			EventArg evt = (EventArg)arg;
			// A cancel reloads only when the returning screen set its change flag, which is then
			// cleared so later cancels skip the reload.
			if (evt.code == Location.REQ_PICTURE)
			{
				if (bChgHeader)
				{
					resetProfile();
					loadData();
					bChgHeader = false;
				}
			}
			else if(evt.code == Location.REQ_GIFT)
			{
				if (bChgGift)
				{
					resetProfile();
					loadData();
					bChgGift   = false;
				}
			}
		}
		
		if (EVENT_NO1 == code)
		{
			// EVENT_NO1 carries the chosen image's file path; the upload ends in
			// onLoadData("file"), which reloads the profile.
			String filePath = (String)arg;
            loadData("file", filePath);			
		}
		
		// Button FormArg.RIGHT also gets the ordinary onBtnClick handling above, which has no case for it.
		if (BTN_CLICK == code && FormArg.RIGHT == (Integer)arg)
		{
			UIHelper.startActivity(getContext(), Location.REQ_CHAT, null); // 开始聊天
		}
		return super.onEvent(v, code, arg);
	}
    private void setSignature(View v)
    {
    	if (v != null)
		{
			TextView tv = (TextView)v.findViewById(R.id.editTextAbout);
			if (tv != null)
			{
				// The text stays pending until the server confirms it; xmlSignature then copies it
				// into strSinature.
				strSinatureTmp = tv.getText().toString();
				loadItem("signature", strSinatureTmp);
			}
		}
    }
    
    public void onBtnClick(int id)
    {
    	// The viewer owns the profile when both user ids match; each bottom button then does
    	// something different.
    	boolean bSelf ;
    	if (Location.CUR_TO_USRID == Location.CUR_USRID) // 自己看自己
    	{
    		bSelf = true;
    	}else{
    		bSelf = false;	// 别人看
    	}
    	
    	switch(id)
    	{
    	case FormArg.BOTTOM_A: // 媚眼
    		if (bSelf) // 我要开始设置了
    		{
    			UIHelper.startActivity(getContext(), Location.REQ_INFORMATION, null);
    		}
    		else
    		{
    			// When viewing someone else, button A sends a fixed message string and shows a
    			// tip.
    			Location.sendMessage(getResources().getString(R.string.meiyan));
    			UIHelper.alter(getContext(), this, R.string.meiyantip, R.string.tip, 2);
    		}
    		break;
    	case FormArg.BOTTOM_B: // 聊天
    		if (bSelf)				// 自己添加图片
    		{
    			UIHelper.dialogAddPic(getContext());
    		}
    		else
    		{
    			UIHelper.startActivity(getContext(), Location.REQ_CHATDETAIL, null); // 开始聊天
    		}
    		break;
    	case FormArg.BOTTOM_C:	// 签名档
    		if (bSelf)
    		{
	    		// The dialog is prefilled with the current signature, and its OK returns to
	    		// onEvent as BTN_OK.
	    		View vw = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_about, null);
	            ((TextView)vw.findViewById(R.id.editTextAbout)).setText(strSinature);
	            UIHelper.dialog(getContext(), this, vw, R.string.sign, 3);
    		}
    		else{
    			// Requests the opposite of the current state, "on" when not hot and "off" when
    			// hot; bHasHot changes only when the reply succeeds.
    			if (!bHasHot)
    			{
    				loadItem("hot", "on");
    			}
    			else{
    				loadItem("hot", "off");
    			}
    			
    		}
    		break;
    	case FormArg.BOTTOM_D: // 礼物
    		UIHelper.startActivity(getContext(), Location.REQ_GIFT, null);
    		break;
    	}
    }
    
	/**
	 * 将myprofile中第pos个值放入tabProfile中
	 * @param item
	 * @param pos
	 */
	public void addItemToProfile(ItemProfile item, int pos) {

		// Positions with no matching title are ignored, so the title array limits the number of
		// rows.
		String[] title = getResources().getStringArray(R.array.profile);// 获取tags
        
    	if(pos<title.length)
    	{
    		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_tab_profile, null);
    		((TextView)v.findViewById(R.id.textViewTag)).setText(title[pos]);
    		
    		
	        switch(pos)
	        {
	        // Sex code: null or "2" shows the unspecified text, "0" male and "1" female; any other
	        // value leaves the layout's default text.
	        case 1:
	        	String sex = myprofile.value[pos];
	        	if(sex==null || sex.equals("2")){((TextView)v.findViewById(R.id.textViewVal)).setText(R.string.malewihich);}
	        	else if(sex.equals("0")){((TextView)v.findViewById(R.id.textViewVal)).setText(R.string.male);}
	        	else if(sex.equals("1")){((TextView)v.findViewById(R.id.textViewVal)).setText(R.string.female);}
	        	break;
	        // Row 3 holds the joined country, state and city string from StructProfile, shown at
	        // text size 14.
	        case 3:
	        	String addr = myprofile.value[pos];
	        	((TextView)v.findViewById(R.id.textViewVal)).setTextSize(14);
	        	((TextView)v.findViewById(R.id.textViewVal)).setText(addr);
	        	break;
	        default:
	        	((TextView)v.findViewById(R.id.textViewVal)).setText(myprofile.value[pos]);
	        	break;
	        }
	        tabProfile.addContent(v);
    	}
	}
	
	/**
	 * 向列表中添加单个动态内容
	 * @param item :传入的信息项
	 */
	public void addItemToDynamic(ItemProfile item)
	{
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_tab_dynamic, null);

		((TextView)v.findViewById(R.id.textViewDate)).setText(item.getValue("postdate"));
		((TextView)v.findViewById(R.id.textViewMsg )).setText(item.getValue("title"));
        
		loadImage(item.getValue("fupic"), 
				(ImageView)v.findViewById(R.id.imageViewFace));
		
		String pic = item.getValue("postpic");
		// A post without a picture drops its image view from the row; this requires the row root
		// to be a ViewGroup.
		if (pic==null || pic.trim().length()==0)
		{
		    ((ViewGroup)v).removeView(v.findViewById(R.id.imageViewPic));
		}
		else{
			loadImage(pic, (ImageView)v.findViewById(R.id.imageViewPic));
		}
		
		tabDynamic.addContent(v);
	}

	/**
	 * 向tab中添加一个礼物
	 * @param item
	 */
	public void addItemToRecvGift(ItemProfile item) 
	{
		View v = LayoutInflater.from(getContext()).inflate(R.layout.view_item_tab_gift, null);
		String str_a = getResources().getString(R.string.gift_a);
		String str_b = getResources().getString(R.string.gift_b);
		// The text reads gift_a, the sender, gift_b, and then the gift title on a new line.
		String msg = str_a + item.getValue("fromUser") + str_b + "\n" + 
						item.getValue("title");

		((TextView)v.findViewById(R.id.textViewDate)).setText(item.getValue("postdate"));
		((TextView)v.findViewById(R.id.textViewMsg )).setText(msg);
        
		loadImage(item.getValue("fupic") , (ImageView)v.findViewById(R.id.imageViewFace));
		loadImage(item.getValue("postpic"), (ImageView)v.findViewById(R.id.imageViewPic));

		tabMyGift.addContent(v);
	}

	/**
	 * 也就是向lstPicture中添加Item
	 * 也添加到界面中（五个图和当前图）
	 * @param item
	 */
	public void addItemToPicture(ItemProfile item, int pos) 
	{
		// A non-null item is appended; null redraws the picture already stored at pos, which is
		// how DeletePicture refreshes the slots.
		if (item != null)
		{
			lstPicture.add(item);
		}
		else{
			item = (ItemProfile)lstPicture.get(pos);
		}
		
		int id = 0;
		// Positions beyond 4 get no thumbnail because id stays 0, but the item is still stored in
		// lstPicture.
		switch(pos)
		{
		case 0:id = R.id.imageView1;break;
		case 1:id = R.id.imageView2;break;
		case 2:id = R.id.imageView3;break;
		case 3:id = R.id.imageView4;break;
		case 4:id = R.id.imageView5;break;
		}
		
		// 设定5个小头像(排成一排5个)
		if (id != 0)
		{
			View vw=findViewById(R.id.layoutPicture);
			ImageView iv = (ImageView)vw.findViewById(id);

			View rf = vw.findViewById(R.id.linearLayoutBottom);
			FrameLayout.LayoutParams rflp = (FrameLayout.LayoutParams)rf.getLayoutParams();
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)iv.getLayoutParams();
			// Each thumbnail is a square, a fifth of the strip width plus 10; e.g. a 432 px strip
			// gives 86 + 10 = 96 px.
			lp.width = rflp.width/5;	// +10 饱满，装满
			lp.width += 10;
			lp.height = lp.width;
			iv.setLayoutParams(lp);

			loadImage(item.getValue("pic2"), iv);
		}

		//设定当前图片
		if (pos==0)
		{
			// Slot 0 also fills the big image and resets curPicture to the first picture, which is
			// why DeletePicture restores its own choice afterwards.
			ImageView iv = (ImageView)findViewById(R.id.layoutPicture)
							.findViewById(R.id.imageViewBig);
			loadImage(item.getValue("pic2"), iv);
			curPicture = (ItemProfile)lstPicture.get(0);
		}
	}

    
    @Override
    public int loadItem(String... arg)
    {
		// Tracks segment nesting depth. Items outside any segment become pictures ("04") and items
		// one level deep become profile fields ("01"). Items two levels deep take that segment's
		// id when it is 01, 02 or 03, and other ids are dropped. For example, an item inside
		// segment > segment id="02" becomes a post.
		DefaultHandler xmlProfile = new DefaultHandler(){
			private int nSegCount = 0;
			private String strSegID = "";
			@Override
			public void startDocument() throws SAXException {
				nSegCount = 0;
				strSegID  = "";
				super.startDocument();
			}
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				if (localName.equals("segment"))
				{
					nSegCount++;
					if (nSegCount==2)
					{
						// Each time the depth reaches 2, this segment's id replaces the previous
						// one.
						strSegID = attributes.getValue("id");
					}
				}
				if (localName.equals("item") && nSegCount==2 && 
					(strSegID.equals("01") || strSegID.equals("02") || strSegID.equals("03")))
				{
					lstItem.add(new ItemProfile(strSegID,attributes));
				}
				if (localName.equals("item") && nSegCount==1)
				{
					lstItem.add(new ItemProfile("01",attributes));
				}
				if (localName.equals("item") && nSegCount==0)
				{
					lstItem.add(new ItemProfile("04",attributes));
				}
				if (localName.equals("ViewUserPro"))
				{
					// ViewUserPro must carry hasedHot; any value other than "false" counts as hot.
					if (attributes.getValue("hasedHot").equals("false"))
					{
						bHasHot = false;
					}
					else{
						bHasHot = true;
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
			@Override
			public void endElement(String uri, String localName, String qName)
					throws SAXException {
				if (localName.equals("segment"))
				{
					nSegCount--;
				}
				super.endElement(uri, localName, qName);
			}
			@Override
			public void endDocument() throws SAXException {
				nSegCount = 0;
				strSegID  = "";
				super.endDocument();
			}
		};

		// In the hot-toggle reply, a "true" stat flips bHasHot and updates the button; the
		// server's errinfo text is shown either way.
		DefaultHandler xmlHot = new DefaultHandler()
		{
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equals("stat"))
				{
					if(attributes.getValue("value").equals("true"))
					{
						bHasHot = !bHasHot;
						onHotChange();
					}
					UIHelper.alter(getContext(), FormProfile.this, 
							attributes.getValue("errinfo"), R.string.tip, 2);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		};
		
		// In the signature reply, a "true" stat commits the pending signature and displays it;
		// errinfo is shown either way.
		DefaultHandler xmlSignature = new DefaultHandler()
		{
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equals("stat"))
				{
					if(attributes.getValue("value").equals("true"))
					{
						strSinature = strSinatureTmp;
						showSinature();
					}
					UIHelper.alter(getContext(), FormProfile.this, 
							attributes.getValue("errinfo"), R.string.tip, 2);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		};

		// With no arguments, fetches the viewed user's profile; unlike the other modes, this one
		// falls through to super.loadItem after starting the parse.
		if (arg.length == 0)
		{
			String strParam = XMLHelper.genParam("userid="+Location.CUR_TO_USRID,	
										  "myuserid="+Location.CUR_USRID);
			String url = Location.CFG_ROOT.urlbase + "/api/ViewUserPro.php" + strParam;
			XMLHelper.parseURL(url, xmlProfile, this);
		}
		
		if (arg.length>0)
		{
			if (arg[0].equals("file"))
			{
				// Uploads the file at arg[1] as the multipart field "file", together with the
				// viewer's user id.
				String url = Location.CFG_ROOT.urlbase + "/api/receiveFile.php";
				Map<String, String> mapArg = new HashMap<String, String>();
				Map<String, File>   mapFile = new HashMap<String, File>();
				mapArg.put("userid", Integer.toString(Location.CUR_USRID));
				mapFile.put("file", new File(arg[1]));
				
				return XMLHelper.postForm(url, mapArg, mapFile, this);
			}
			
			if (arg[0].equals("hot"))
			{
				// arg[1] is the requested status, "on" or "off" as sent by onBtnClick.
				String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID,	
											  		 "tuserid="+Location.CUR_TO_USRID,
											  		 "status=" + arg[1]);
				String url = Location.CFG_ROOT.urlbase + "/api/MyHot_add.php" + strParam;
				return XMLHelper.parseURL(url, xmlHot, this);
			}
			if (arg[0].equals("signature"))
			{
				String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID,	
						"signature=" + arg[1]);
				String url = Location.CFG_ROOT.urlbase + "/api/signature.php" + strParam;
				return XMLHelper.parseURL(url, xmlSignature, this);
			}
		}
		
		// Also reached when the first argument matches none of the modes.
		return super.loadItem(arg);
    }
    
	/**
     * 添加内容到tabProfile中
     */
	public void genProfile()
	{
		// StructProfile reads the first 15 lstItem entries, so xmlProfile must already have filled
		// lstItem.
		myprofile = new StructProfile();
		
		int pos 	= 0; // 资料项序号
		int nPic	= 0; // 图片
		
		for(int i=0;i<lstItem.size();i++)
		{
	        ItemProfile item = (ItemProfile)lstItem.get(i);
	        // Items are handled in lstItem order: each "01" item takes the next profile row and
	        // each picture takes the next slot index.
	        if 		(item.segment.equals("01"))
	        {
	        	addItemToProfile(null,pos++);
	        }
	        else if (item.segment.equals("02"))
	        {
	        	addItemToDynamic(item);
	        }
	        else if (item.segment.equals("03"))
	        {
	        	addItemToRecvGift(item);
	        }
	        else if (item.segment.equals("04")) // 图片栏目
	        {
	        	addItemToPicture(item, nPic++);
	        }
		}
		
		// The signature is the value of lstItem entry 12, so the list must hold at least 13 items
		// here or get throws.
		strSinature = ((ItemProfile)lstItem.get(12)).getValue("value");
    	showSinature();
			
        // The tails are added after all items so they sit at the end of each tab; their clicks
        // return to onEvent as EVENT_ITEM1 and EVENT_ITEM2.
        tabDynamic.addTail(this, EVENT_ITEM1);
        tabMyGift.addTail(this, EVENT_ITEM2);
        onHotChange();// 更新hot
	}

	private void showSinature() 
	{
		TextView tv = (TextView)findViewById(R.id.textViewSinature);
    	if (tv != null)
    	{
    		tv.setText(strSinature);
    	}
	}
    
    public void onHotChange()
    {
    	// vwHot is null on one's own profile, so nothing changes there; otherwise the button
    	// offers to add the hot mark, or to remove it when already set.
    	if (vwHot != null)
    	{
			if (!bHasHot)
			{
				((ButtonFlash)vwHot).setImage(R.drawable.hot);
				((ButtonFlash)vwHot).setText(R.string.addfocus);
			}
			else{
				((ButtonFlash)vwHot).setImage(R.drawable.lock);
				((ButtonFlash)vwHot).setText(R.string.decfocus);
			}
    	}
    }

	@Override
	public void onLoadData(String... arg) 
	{
		// After an upload ("file"), the whole profile is cleared and fetched again; a plain load
		// builds the screen from the parsed items.
		if (arg.length>0)
		{
			if (arg[0].equals("file"))
			{
				resetProfile();
				loadData();
			}
		}
		else{
			genProfile();	// 自己获得
		}
		super.onLoadData(arg);
	}

	/**
	 * Clears all tabs and both item lists before a reload, so genProfile does not add rows twice.
	 */
	public void resetProfile() 
	{
		tabProfile.clear();
		tabDynamic.clear();
		tabMyGift .clear();
		
		lstItem   .clear();
		lstPicture.clear();
	}

	@Override
	public void onSelfDraw(Canvas canvas, int w, int h) {
        Paint 	paint = new Paint();
        paint.setColor(0x55000000);//设置画笔颜色和透明度
        RectF rf = new RectF(4,4,w-4,h);
        canvas.drawRoundRect(rf, 2, 2, paint);//绘制一个带圆角的矩形区域    
	}
    /**
     * Array slot i matches lstItem position i and is filled only for "01" items among the first
     * 15. Slot 3 joins country, state and city with spaces, and slot 2 also keeps the birthday in
     * birth.
     */
    public class StructProfile
    {
    	String[] value = new String[15];
    	String   birth;
		public StructProfile()
		{
			for (int i=0; i<lstItem.size() && i<15; i++)
			{
		        ItemProfile item = (ItemProfile)lstItem.get(i);
		        if 		(item.segment.equals("01"))
		        {
		        	if (3 == i)
		        	{
		        		value[i] = item.getValue("country") + " " + 
		        				   item.getValue("state")   + " " + 
		        				   item.getValue("city");
		        	}
		        	else{
		        		value[i] = item.getValue("value");	
		        	}
		        	if (2 == i)
		        	{
		        		birth = item.getValue("birthday");
		        	}
		        }
			}
		}
    }
    
	@Override
	public boolean handleMessage(Message msg) {
		UIHelper.setMsgBtnText(this);
		return true;
	}

}
