package com.lanrovex;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 用于图片加载的异步处理的工具类
 */
public class LoaderImageAsync {
	/**
	 * 同一url缓存
	 */
	public Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * 同一url的callback回调缓存
	 */
	public Map<String, LinkedList<ImageCallback>> callbackCache = new HashMap<String, LinkedList<ImageCallback>>();
	/**
	 * 执行图片加载的线程池
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * 用于更新图片图片的handler
	 */
	private final Handler handler = new Handler();

	/**
	 * 移除指定url的缓存，用于更新头像时使用
	 * 
	 * @param imageUrl
	 */
	public void clearDrawable(String imageUrl) {
		// containsKey is checked first because an in-flight load maps the url to null, so remove
		// alone cannot tell "absent" from "loading". Under the loaders' lock, as they write the map.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.remove(imageUrl);
				// 正在加载中的url在缓存中对应null
				if (softReference != null) {
					softReference.clear();
				}
			}
		}
	}
	/**
	 * 加载指定url的图像，如果在缓存中存在，则不会执行后续工作。 如果在缓存中不存在，则缓存同一url的后续
	 * 回调，只执行一次imageUrl对应图像加载，在图像加载完成后，执行缓存的所有回调。
	 * 
	 * 
	 * 允许在同一url的图像加载过程中，添加执行的回调函数。
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback) {
		// Cache and callback lists are only touched under this lock here; the post to the handler
		// later runs callbacks outside it.
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {

				// SoftReference的get()，可以用来返回所指向的对象，
				// 对象被GC回收后返回null
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				// 如果软引用不为null，并且软引用指向的对象不为null，
				// 则认为该url已经处理完毕
				if (softReference != null && softReference.get() != null) {
					return softReference.get();
				}
				// 当软引用为null
				// 则认为该url正在加载中，
				// 将当前的callback加入到callbackCache中，等待加载完成后调用
				if (softReference == null) {
					// A null value marks a load in progress: the caller is queued instead of
					// starting a second download and gets null now.
					if (!callbackCache.containsKey(imageUrl)) {
						callbackCache.put(imageUrl,
								new LinkedList<ImageCallback>());
					}
					callbackCache.get(imageUrl).add(callback);
					return null;
				}
			}
		}

		// Reached when the url is absent or its soft reference was collected, so a collected image
		// is downloaded again.
		executorService.submit(new Runnable() {				
			@Override
			public void run() {
				try {
					synchronized (imageCache) {
						// Marks the url as loading so concurrent callers queue their callbacks
						// rather than submit another task.
						imageCache.put(imageUrl, null); // 有人来处理
					}
					// The download runs outside the lock, so other loads and lookups go on.
					final Drawable drawable = loadImageFromUrl(imageUrl);
					synchronized (imageCache) {
						imageCache.put(imageUrl,new SoftReference<Drawable>(drawable));
						// Callbacks run on the thread that created this object's Handler, so it
						// must be built on a Looper thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// 首先调用本次加载时，传入的回调函数
								callback.imageLoaded(drawable);
								// 再调用callBackCache中在图像加载的过程中，和本次请求同一url的其他回调函数

								LinkedList<ImageCallback> lst = callbackCache.get(imageUrl);
								if (lst != null) {
									for (int i = 0; i < lst.size(); i++) {
										// 调用每一个回调
										ImageCallback im = lst.get(i);
										im.imageLoaded(drawable);
									}
									// 执行完后，移除缓存中的对应回调集合
									lst.clear();
									callbackCache.remove(imageUrl);
								}
							}
						});
					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		return null;
	}

	protected Drawable loadImageFromUrl(String imageUrl) {
		// A failed download gives null like a failed decode: the callbacks get null and the
		// cached empty reference makes the next load try again.
		try (InputStream in = new URL(imageUrl).openStream()) {
			return Drawable.createFromStream(in, "image.png");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}
