/*
 * Base frame for list- or grid-backed forms. initUI builds the form chrome from argUI and adds a
 * hidden loading view. loadData runs loadItem on a shared thread pool, then posts back to the UI
 * thread, where onLoadData appends the fetched lstItem entries to lstItemAdapter and refreshes the
 * adapter. Subclasses set argUI before calling initUI, and override loadItem to fill lstItem and
 * return 0 on success. Scrolling to the last row raises nPage and fires EVENT_SCROLLEND for the
 * subclass to request the next page. finish, cancel, backtop and exit send EVT_FINISH, with
 * different result codes, to the Event given to setReport.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FormFrame extends FrameLayout implements Event, AbsListView.OnScrollListener
{
	/**
	 * Static, so one image loader is shared by every form; entries are keyed by imageurl plus the
	 * path, the same key in loadImage and clearImage.
	 */
	private static LoaderImageAsync loaderImage = new LoaderImageAsync();
	/**
	 * Five worker threads shared by all forms, so loads from several forms can run at once and
	 * finish in any order.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Bound to the Looper of the thread that runs initUI; loader results and alerts are posted
	 * through it.
	 */
	private Handler handler;
	private Event evtReport;
	protected String strArg;
	protected FormArg argUI;
	protected View vwLoading;
	
	protected ListView vwList;
	protected GridView vwGrid;
	protected Adapter adapter;
	/**
	 * lstItem holds only the page just parsed by loadItem; lstItemAdapter accumulates every merged
	 * page and backs the adapter.
	 */
	protected LinkedList<Item> lstItem;
	protected LinkedList<Item> lstItemAdapter;
	/**
	 * Blocks onScroll from requesting again while a page is pending, or after an empty page has
	 * ended paging.
	 */
	protected boolean loadingMore;
	/**
	 * Zero-based page index; page 0 also attaches the adapter in onLoadData.
	 */
	protected int nPage;
	protected Handler chatHandler;
	
	public FormFrame( Context context ) 
	{
		super(context);
		initUI(context) ;
	}

	public FormFrame(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	    initUI(context);
	}

	public FormFrame(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	    initUI(context);
	}
	
	/**
	 * Called from every constructor, so a subclass override runs before that subclass's own field
	 * initializers.
	 */
	public void initUI(Context context)
	{
		if ( context instanceof Event )
		{
			this.setReport((Event)context);
		}

		// Subclasses set argUI before calling up; slots BOTTOM and BACKGROUND get defaults only when the
		// subclass left them unset.
		if ( argUI != null )
		{
			if ( argUI.isNull(FormArg.BOTTOM) )
			{
				argUI.set(FormArg.BOTTOM, 1);
			}
			
			if ( argUI.isNull(FormArg.BACKGROUND) )
			{
				argUI.set(FormArg.BACKGROUND, R.color.white_bg);
			}
		}
		
		handler = new Handler();
		UIHelper.initFormUI(this, this, argUI);
		
		vwLoading = LayoutInflater.from(this.getContext()).inflate(R.layout.main, null);
		vwLoading.setVisibility(View.INVISIBLE);
		addView(vwLoading);
		
		loadingMore = false;
		nPage = 0;
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
		chatHandler = null;
		super.onDetachedFromWindow();
	}
	
	/**
	 * Resets paging so the next onLoadData counts as page 0 and re-attaches the adapter; the
	 * adapter is not notified of the clear here.
	 */
	public void clearPage()
	{
		this.loadingMore = false;
		nPage = 0;
		if ( lstItemAdapter != null )
		{
			lstItemAdapter.clear();
		}
	}
	
	public void loadData(final String... arg)
	{
		vwLoading.setVisibility(View.VISIBLE);
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				try
				{
					// Runs on a pool thread, so loadItem must not touch views; onLoadData later
					// reads the lstItem it filled.
					final int ret = loadItem(arg);
					handler.post(new Runnable()
					{
						public void run() 
						{
							vwLoading.setVisibility(View.INVISIBLE);
							// A nonzero result hides the loading view but merges nothing.
							if ( ret == 0 )
							{
								onLoadData(arg);
							}
						}
					});
				}
				catch ( Exception e )
				{
					e.printStackTrace();
					// The rethrown exception is kept in the Future that submit returns, which is
					// discarded, so nothing is posted and vwLoading stays visible.
					throw new RuntimeException(e);
				}
			}
		};
		executorService.submit(runnable);
	}
	
	public void onLoadData(final String... arg)
	{
		if ( nPage == 0 )
		{
			if ( vwList != null )
			{
				vwList.setAdapter(adapter);
			}
			if ( vwGrid != null )
			{
				vwGrid.setAdapter(adapter);
			}
		}
		if ( lstItem != null && lstItemAdapter != null && adapter != null )
		{
			// A page of 20 items clears loadingMore so the next scroll to the end asks for page
			// nPage+1; an empty page sets it, and paging stops until clearPage.
			if ( lstItem.size() > 0 )
			{
				loadingMore = false;
			}
			else
			{
				loadingMore = true;
			}
			Log.i("UIDemo", "lstItemAdapter add count:" + lstItem.size());
			for ( Item item : lstItem )
			{
				lstItemAdapter.add(item);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	public int loadItem(final String... arg)
	{
		return 0;
	}

	public void clearImage(final String url)
	{
		loaderImage.clearDrawable(Location.CFG_ROOT.imageurl + url);
	}
	
	public void loadImage(final String url, final ImageView vw)
	{
		if ( vw == null || url == null || url.trim().length() == 0 )
		{
			return;
		}
		
		LoaderImageAsync.ImageCallback callback = new LoaderImageAsync.ImageCallback()
		{
			public void imageLoaded(Drawable imageDrawable)
			{
				vw.setImageDrawable(imageDrawable);
			}
		};
		// A non-null return is applied at once; the callback also sets the drawable whenever it is
		// invoked.
		Drawable cacheImage = loaderImage.loadDrawable(Location.CFG_ROOT.imageurl + url, callback);
		if (cacheImage != null)
		{
		    vw.setImageDrawable(cacheImage);
		}
	}
	
	public void setReport(Event evt)
	{
		evtReport = evt;
	}

	public Event getReport()
	{
		return evtReport;
	}

	public void finish()
	{
		if ( getReport() != null )
		{
			getReport().onEvent(this, EVT_FINISH, new EventArg(Activity.RESULT_OK, strArg));
		}
	}

	public void cancel()
	{
		if ( getReport() != null )
		{
			getReport().onEvent(this, EVT_FINISH, new EventArg(Activity.RESULT_CANCELED, strArg));
		}
	}
	
	public void backtop()
	{
		if ( getReport() != null )
		{
			getReport().onEvent(this, EVT_FINISH, new EventArg(RESULT_BACKTOP, strArg));
		}
	}
	
	public void exit()
	{
		if ( getReport() != null )
		{
			// Same code as backtop, but "exit" replaces strArg as the reported data.
			getReport().onEvent(this, EVT_FINISH, new EventArg(RESULT_BACKTOP, "exit"));
		}
	}

	/**
	 * Subclasses chain here last; arg is unboxed as an Integer for BTN_CLICK, so that event must
	 * carry a button id.
	 */
	public int onEvent(View v, int nEvent, Object arg)
	{
		// Button event BTN_CLICK with id LEFT cancels; event EVENT_ALTER shows the HTTP error alert on the UI
		// thread.
		if ( BTN_CLICK == nEvent && FormArg.LEFT == ((Integer)arg).intValue())
		{
			cancel();
		}
		else if ( EVENT_ALTER == nEvent )
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					UIHelper.alterHttpErr(FormFrame.this.getContext(), FormFrame.this);
				}
			});
		}
		return 0;
	}

	public void setArg(Object arg)
	{
		// Any non-String argument throws ClassCastException.
		strArg = (String)arg;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if ( totalItemCount == 0 )
		{
			return;
		}
		// Example: first 10, visible 5, total 15 gives 15, equal to the total, so the next page is
		// requested once.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		if ( lastInScreen == totalItemCount && loadingMore == false )
		{
			Log.i("UIDemo", "Can Load more ... " + totalItemCount);
			loadingMore = true;
			// The page number is raised before event EVENT_SCROLLEND, so the handler loads the next page.
			++nPage;
			onEvent(FormFrame.this, EVENT_SCROLLEND, nPage);
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		
	}
}
