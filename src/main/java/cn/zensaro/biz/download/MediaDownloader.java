/*
 * Downloads a message's image, thumbnail, voice clip or file into a per-user, per-conversation
 * cache directory and reports the result through a DownloadCompletionCallback. Each public
 * download method first runs shouldDownload, which answers at once with the cached file when it
 * already exists, then registers this instance in DownloadRegistry. Next, resolveAndDownload turns
 * the path into a URL, and startTask hands a DownloadTask to NativeHttp. The task writes to a
 * temporary file, verifies it, renames it into place and notifies every downloader registered for
 * the same message, key and thumbnail flag. Retries reuse the url field and the shared retryCount.
 */
package cn.zensaro.biz.download;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.zensaro.biz.ApplicationHolder;
import cn.zensaro.biz.CurrentUser;
import cn.zensaro.biz.conversation.MessageImpl;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.CallbackRegistry;
import cn.zensaro.biz.util.StringHelper;
import cn.zensaro.common.concurrent.ExecutorFactory;
import cn.zensaro.common.concurrent.Task;
import cn.zensaro.common.log.Logger2;
import cn.zensaro.util.BitmapUtils;
import cn.zensaro.util.CancelChecker;
import cn.zensaro.util.FileUtils2;
import cn.zensaro.network.nativehttp.client.DownloadHandler;
import cn.zensaro.network.nativehttp.client.NativeHttp;
import cn.zensaro.support.qiniu.android.utils.Crc32;
import cn.zensaro.support.qiniu.android.utils.Etag;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class MediaDownloader {
	private String url;
	/**
	 * Counts retries across every DownloadTask this instance starts; it is never reset, so one
	 * instance serves one download.
	 */
	private int retryCount = 0;
	/**
	 * Set by each public method before shouldDownload; notifyListeners reads it from every
	 * registered downloader.
	 */
	private DownloadCompletionCallback callback;
	/**
	 * Set to true only by downloadThumbnail and never cleared; it picks the cache directory, the
	 * registry key and the URL form.
	 */
	private boolean thumbnail = false;
	/**
	 * Volatile so that cancel() on any thread is seen by cancelChecker during a transfer.
	 */
	private volatile boolean cancelled = false;
	private CancelChecker cancelChecker = new CancelChecker() {
		@Override
		public final boolean isCancelled() {
			return cancelled;
		}
	};
	
	/**
	 * Shared by all instances; only used when a task has runInBackground set.
	 */
	public static final ExecutorService executor = ExecutorFactory.create();
	
	/**
	 * Expected checksum of a full download: a nonzero crc32 is compared, otherwise the etag is.
	 */
	public static final class FileChecksum {
		public String etag = "";
		public long crc32 = 0;
	}

	public final void downloadImage(MessageImpl message, String path, FileChecksum checksum,
			DownloadCompletionCallback callback) {
		final ContentType type = ContentType.image;
		this.callback = callback;
		if (!this.shouldDownload(type, message, path, callback))
			return;
		
		// The tag STRINGS[8] is what makes buildCachePath choose the full-image directory.
		File targetFile = buildCachePath(message, type, path, STRINGS[8]);
		DownloadTask task = new DownloadTask(targetFile, this.cancelChecker, message, checksum, path);
		// Image and file downloads run on the calling thread, so the caller blocks until
		// NativeHttp.download returns.
		task.runInBackground = false;
		this.resolveAndDownload(path, type, this.thumbnail, 0, 0, task);
	}

	public final void downloadThumbnail(MessageImpl message, int width, int height, String path,
			DownloadCompletionCallback callback, boolean background) {
		final ContentType type = ContentType.image;
		this.thumbnail = true;
		this.callback = callback;
		if (!this.shouldDownload(type, message, path, callback)) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		// outWidth and outHeight carry the reported size into the sample-size calculation; for
		// 1200x900 and a returned sampleSize of 4, the URL asks for 300x225.
		int sampleSize = BitmapUtils.calculateInSampleSize(options, ApplicationHolder.thumbnailWidth, 150);
		width = options.outWidth / sampleSize;
		height = options.outHeight / sampleSize;
		File targetFile = buildCachePath(message, type, path, STRINGS[20]);
		DownloadTask task = new DownloadTask(targetFile, this.cancelChecker, message, null, path);
		task.runInBackground = background;
		this.resolveAndDownload(path, type, this.thumbnail, width, height, task);
	}

	public final void downloadVoice(MessageImpl message, String path, DownloadCompletionCallback callback,
			boolean background) {
		final ContentType type = ContentType.voice;
		this.callback = callback;
		// The suffix is appended before the cache check, so the cache name and the registry key
		// both include it.
		path = path + STRINGS[1];
		if (!this.shouldDownload(type, message, path, callback)) {
			return;
		}
		File targetFile = buildCachePath(message, type, path, STRINGS[0]);
		DownloadTask task = new DownloadTask(targetFile, this.cancelChecker, message, null, path);
		task.runInBackground = background;
		this.resolveAndDownload(path, type, this.thumbnail, 0, 0, task);
	}

	public final void downloadFile(MessageImpl message, String path, FileChecksum checksum,
			DownloadCompletionCallback callback) {
		final ContentType type = ContentType.file;
		this.callback = callback;
		if (!this.shouldDownload(type, message, path, callback)) {
			return;
		}
		File targetFile = buildCachePath(message, type, path, STRINGS[2]);
		DownloadTask task = new DownloadTask(targetFile, this.cancelChecker, message, checksum, path);
		task.runInBackground = false;
		
		this.resolveAndDownload(path, type, this.thumbnail, 0, 0, task);
	}

	/**
	 * Only raises the flag; the running DownloadHandler sees it through cancelChecker and then
	 * calls onCancelled.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	/**
	 * Returns true only when a download should start: the request check passes, the message is
	 * present, no cached file exists and DownloadRegistry.addDownloader returns true.
	 */
	private boolean shouldDownload(ContentType type, MessageImpl message, String path,
			DownloadCompletionCallback callback) {
		if (!BizUtils.checkRequestReady(STRINGS[7], callback)) {
			return false;
		}
		else if (message == null) {
			// A null message is reported with status 871101 rather than thrown.
			Logger2.error(STRINGS[5], STRINGS[6]);
			BizUtils.postResult(callback, 871101, STRINGS[3]);
			return false;
		}

		File targetFile = null;
		String filePath = null;

		// Rebuilds the same directory that buildCachePath will use, but only to test for an
		// existing file; types other than file, image and voice skip the cache check.
		switch (type) {
		case file:
			filePath = FileUtils2.buildFileDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
					message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey())
					+ File.separator + StringHelper.getLastPathSegment(path);
			break;
		case image:
			if (!thumbnail) {
				filePath = FileUtils2.buildImageDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
						message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey())
						+ File.separator + StringHelper.getLastPathSegment(path);
			} else {
				filePath = FileUtils2.buildThumbnailDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
						message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey())
						+ File.separator + StringHelper.getLastPathSegment(path);
			}
			break;
		case voice:
			filePath = FileUtils2.buildVoiceDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
					message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey())
					+ File.separator + StringHelper.getLastPathSegment(path);
			break;
		default:
			break;
		}

		if (filePath != null) {
			targetFile = new File(filePath);
		}

		// A cached hit is delivered with status 0 and the existing file, and no download is
		// registered.
		if (targetFile != null && targetFile.exists()) {
			BizUtils.dispatchResult(true, callback, 0, STRINGS[4], targetFile);
			return false;
		}

		// The registry keys on message, path and thumbnail flag, the same triple notifyListeners
		// later looks up.
		return DownloadRegistry.getInstance().addDownloader(message, path, this.thumbnail, this);
	}

	/**
	 * Runs the transfer either on the shared executor or directly on the calling thread; retry
	 * calls this again with the stored url.
	 */
	private void startTask(String url, DownloadTask task) {
		if (task.runInBackground) {
			Task.execute(new Callable<Object>() {
				@Override
				public final Object call() throws Exception {
					BizUtils.getHttpClient();
					NativeHttp.download(url, task);
					return null;
				}
			}, executor);
		} else {
			BizUtils.getHttpClient();
			NativeHttp.download(url, task);
		}
	}

	/**
	 * Unlike shouldDownload, this also creates the file through getOrCreateFile; it returns null
	 * for unsupported types.
	 */
	private static File buildCachePath(MessageImpl message, ContentType type, String key, String thumbTag) {
		String dir = null;

		switch (type) {
		case file:
			dir = FileUtils2.buildFileDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
					message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey());
			break;
		case image:
			// Compares the tag, not the thumbnail field, to choose between the full-image and
			// thumbnail directories.
			if (thumbTag.equals(STRINGS[8])) {
				dir = FileUtils2.buildImageDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
						message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey());
			} else {
				dir = FileUtils2.buildThumbnailDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
						message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey());
			}
			break;
		case voice:
			dir = FileUtils2.buildVoiceDirPath(ApplicationHolder.context, String.valueOf(CurrentUser.getUserId()),
					message.getTargetType().toString(), message.getTargetID(), message.getTargetAppKey());
			break;
		default:
			return null;
		}

		return FileUtils2.getOrCreateFile(dir, StringHelper.getLastPathSegment(key));
	}
	
	/**
	 * The scheme is the path's first segment and selects one of three URL builders; in the second
	 * branch the content type chooses the key prefix, and only images get the thumbnail suffix.
	 */
	private void resolveAndDownload(String path, ContentType type, boolean thumbnail, int width, int height,
			DownloadTask task) {
		// Stored in the field because retry restarts the task with the same URL.
		url = "";
		String scheme = StringHelper.getFirstPathSegment(path);
		
		if (!TextUtils.isEmpty(scheme)) {
			if (scheme.equalsIgnoreCase(STRINGS[17])) {
				if (thumbnail) {
					url = StringHelper.joinPath(path, STRINGS[11],
							"", "", String.valueOf(width), "",
							String.valueOf(height));
				} else {
					url = StringHelper.joinPath(path);
				}
			} else if (scheme.equalsIgnoreCase(STRINGS[16])) {
				if (type.equals(ContentType.image)) {
					if (thumbnail) {
						url = StringHelper.buildPathKey(path, STRINGS[13], STRINGS[10]);
					} else {										
						url = StringHelper.buildPathKey(path, STRINGS[13], null);
					}
				} else if (type.equals(ContentType.voice)) {
					url = StringHelper.buildPathKey(path, STRINGS[12], null);
				} else if (type.equals(ContentType.file)) {
					url = StringHelper.buildPathKey(path, STRINGS[14], null);
				}
			} else if (scheme.equalsIgnoreCase(STRINGS[15])) {
				url = StringHelper.processFilePath(path, thumbnail);
			}

			Logger2.debug(STRINGS[5], STRINGS[9] + url);
			// A scheme that matches none of the branches leaves url empty and ends here with
			// status 871101.
			if (!StringHelper.isBlankSequence(url)) {
				this.startTask(url, task);
			} else {
				Logger2.error(STRINGS[5], STRINGS[19]);
				BizUtils.postResult(callback, 871101, STRINGS[3]);
			}
		} else {
			// A path with no first segment fails with the same 871101 status.
			Logger2.error(STRINGS[5], STRINGS[18]);
			BizUtils.postResult(callback, 871101, STRINGS[3]);
		}
	}


	/**
	 * Handles one transfer: progress fan-out, checksum check, atomic move into the cache,
	 * cancellation and retries.
	 */
	final class DownloadTask extends DownloadHandler {
		boolean runInBackground;
		String key;
		File targetFile;
		/**
		 * Highest fraction reported so far, so that listeners only hear of forward progress.
		 */
		private double lastProgress = 0.0D;
		private MessageImpl message;
		private FileChecksum checksum;

		public DownloadTask(File targetFile, CancelChecker cancelChecker, MessageImpl message, FileChecksum checksum, String key) {
			// Downloads into a sibling temporary file whose name is the target path plus a suffix;
			// the target only appears after a successful rename.
			super(new File(targetFile.getAbsolutePath() + TASK_STRINGS[7]), cancelChecker);
			this.targetFile = targetFile;
			this.message = message;
			this.checksum = checksum;
			this.key = key;
		}

		@Override
		public final void onProgress(long progress, long totalSize) {

			// A zero totalSize gives Infinity, or NaN when progress is also zero, and a NaN never
			// counts as an advance.
			final double progress_final = progress / (double) totalSize;
			// When progress does not advance, tasks are still posted for each callback but
			// dispatch nothing.
			final boolean advanced = lastProgress < progress_final;
			if (advanced) {
				lastProgress = progress_final;
			}
			final Collection<ProgressUpdateCallback> pcbs = CallbackRegistry.getSecondaryProgressCallbacks(message.getTargetID(),
					message.getTargetAppKey(), message.getId());

			if (pcbs != null) {
				for (final ProgressUpdateCallback pcb : pcbs) {
					Executor executor;
					// Each progress callback chooses its own thread: the UI executor or the
					// background executor.
					if (pcb.isRunInUIThread()) {
						executor = Task.uiExecutor;
					} else {
						executor = Task.backgroundExecutor;
					}
					Task.execute(new Callable<Void>() {
						@Override
						public final Void call() throws Exception {
							try {
								if (advanced) {
									BizUtils.dispatchResult(true, pcb, 0, PROGRESS_STRINGS[1], progress_final);
								}
							} catch (Throwable t) {
								Logger2.debugWithThrowable(PROGRESS_STRINGS[0], PROGRESS_STRINGS[2], t);
							}
							return null;
						}
					}, executor);
				}
			}
		}

		@Override
		public final void onSuccess(File downloaded) {
			// Only image and file downloads carry a checksum; a mismatch goes through retry
			// instead of being delivered.
			if (this.checksum != null && !MediaDownloader.verifyChecksum(this.checksum, downloaded)) {
				Logger2.debug(TASK_STRINGS[2], TASK_STRINGS[1]);
				this.retry(downloaded);
				return;
			}
			
			// Removes any older copy before the rename, so the new file can take its place.
			if (targetFile.exists()) {
				targetFile.delete();
			}
			
			// On a failed rename the temporary file is deleted and listeners receive 871404 with
			// no file.
			if (downloaded.renameTo(targetFile)) {
				Logger2.info(TASK_STRINGS[2], TASK_STRINGS[5] + targetFile);
				notifyListeners(0, TASK_STRINGS[4], targetFile);
			} else {	
				Logger2.severe(TASK_STRINGS[2], TASK_STRINGS[3]);
				downloaded.delete();
				notifyListeners(871404, TASK_STRINGS[6], null);
			}
		}

		@Override
		public final void onFailure(int status, File downloaded) {
			// Every HTTP failure status leads to a retry; the status is only logged.
			Logger2.error(TASK_STRINGS[2], TASK_STRINGS[9] + status);
			this.retry(downloaded);
		}

		@Override
		public final void onCancelled(File file) {
			// Discards the partial temporary file before reporting status 871327.
			file.delete();
			notifyListeners(871327, TASK_STRINGS[0], null);
		}

		/**
		 * Unregisters the message's progress callbacks, then passes one result to every downloader
		 * in the registry for this message, key and thumbnail flag.
		 */
		private void notifyListeners(int status, String msg, File downloaded) {
			CallbackRegistry.unregister(this.message.getTargetID(), this.message.getTargetAppKey(), this.message.getId());
			// Uses the enclosing instance's thumbnail flag so that the lookup key matches the one
			// used at registration.
			List<MediaDownloader> downloaders = DownloadRegistry.getInstance().getDownloaders(this.message, this.key, MediaDownloader.this.thumbnail);
			if (downloaders != null) {
				for (MediaDownloader downloader : downloaders) {
					BizUtils.dispatchResult(this.runInBackground, downloader.callback, status, msg, downloaded);
				}
			}
		}

		// Retries with exponential back-off, at most three times.
		private void retry(File downloaded) {
			Logger2.warn(TASK_STRINGS[2], TASK_STRINGS[8] + MediaDownloader.this.retryCount);
			MediaDownloader.this.retryCount = MediaDownloader.this.retryCount + 1;
			// Back-off follows the count after it is raised: waits are 2 s, 4 s and 8 s, and a
			// fourth failure deletes the file and reports 871404.
			if (MediaDownloader.this.retryCount <= 3) {
				try {
					// The sleep blocks whichever thread delivered the failure or the checksum
					// mismatch.
					Thread.sleep((long)(Math.pow(2, MediaDownloader.this.retryCount) * 1000));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Restarts on the same task object, so the same temporary file, checksum and
				// runInBackground setting apply.
				MediaDownloader.this.startTask(url, this);
			} else {
				downloaded.delete();
				notifyListeners(871404, TASK_STRINGS[6], null);
			}

		}
	}

	/**
	 * Returns false on any IOException, on a null etag or on a mismatch.
	 */
	private static boolean verifyChecksum(FileChecksum checksum, File downloaded) {
		try {
			// A crc32 of zero means no CRC is known, so the etag is compared instead, ignoring
			// case.
			if (0L == checksum.crc32) {
				String etag = Etag.file(downloaded);
				return etag != null && etag.equalsIgnoreCase(checksum.etag);
			}

			// Otherwise only the CRC is checked and the etag is ignored.
			long crc32 = Crc32.file(downloaded);
			if (checksum.crc32 == crc32) {
				return true;
			}
		} catch (IOException e) {
			// an unreadable file counts as a failed verification
		}
		return false;
	}

	/**
	 * All three tables are decoded once, when the class is initialised, each with its own five
	 * values.
	 */
	private static final String[] STRINGS = decodeAll(new String[] {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
	}, 81, 6, 33, 127, 80);

	private static final String[] TASK_STRINGS = decodeAll(new String[] {
			"", "", "", "", "", "", "", "", "", ""
	}, 98, 52, 110, 64, 126);

	private static final String[] PROGRESS_STRINGS = decodeAll(new String[] {
			"", "", ""
	}, 1, 12, 38, 90, 1);

	// Each character is XOR-ed with one of five values, chosen by its index modulo 5.
	private static String[] decodeAll(String[] encoded, int k0, int k1, int k2, int k3, int k4) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				// For example index 7 gives 7 % 5 = 2, so that character is XOR-ed with k2.
				int mod = i % 5;
				int k = mod == 0 ? k0 : mod == 1 ? k1 : mod == 2 ? k2 : mod == 3 ? k3 : k4;
				chars[i] = (char) (chars[i] ^ k);
			}
			// Interned so that equal decoded strings share one instance.
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
}
