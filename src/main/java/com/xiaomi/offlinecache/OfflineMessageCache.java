/*
 * Queues stats events per category in a map the caller supplies, writes them to size-limited files
 * under the app's external files directory, and later reads those files back and passes their
 * records to ReportFileUtils.sendRecords. flushAll calls writeBatch for each category. writeBatch
 * appends each record as a 4-byte marker, a 4-byte length and an encoded payload while it holds a
 * lock on a companion lock file, and it returns the unwritten tail once the file can no longer be
 * written. processCacheFiles moves and lists cache files, locks a companion file for each one,
 * parses the file with readRecords, uploads the strings and deletes the file. When encryption is
 * enabled, payloads are Base64 text encrypted with a key from ReportFileUtils, and decryptToString
 * reverses this; otherwise they are plain string bytes. setPendingMessages must be called first,
 * because addMessage and flushAll do nothing while the map is null.
 */
package com.xiaomi.offlinecache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.PushLog;
import com.xiaomi.push.CryptoUtils;
import com.xiaomi.push.IntCodec;
import com.xiaomi.push.IoHelper;
import com.xiaomi.push.ReportFileUtils;
import com.xiaomi.push.TextCodec;
import com.xiaomi.stats.model.StatsEvent;
import com.xiaomi.stats.model.StatsRecord;
import com.xiaomi.stats.upload.StatsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class OfflineMessageCache implements MessageCache {
	/**
	 * Number of numbered candidate files tried per category in writeBatch; for example, category 3
	 * gives paths ending in 30 through 399.
	 */
	private static final int EventCacheTotalCount = 100;
	public Context context;
	/**
	 * Maps category name to its queued records; setPendingMessages supplies it, addMessage fills
	 * it and flushAll empties it.
	 */
	private HashMap<String, ArrayList<StatsRecord>> pendingMessages;

	public OfflineMessageCache(Context context) {
		this.context = context;
	}

	/**
	 * decrypt a stored record to its string form
	 *
	 * @param data record's byte array
	 * @return record string, or null on failure
	 */
	private String decryptToString(byte[] data) {
		if (data.length <= 0) {
			return null;
		}

		// Mirrors encryptToBytes: plain bytes when encryption is off, otherwise decrypt and then
		// Base64-decode.
		if (!StatsManager.getInstance(this.context).getConfig().encryptEnabled) {
			return TextCodec.bytesToString(data);
		}

		// A missing key, or a key that converts to no bytes, yields null, so readRecords skips the
		// record.
		String str = ReportFileUtils.getKeyString(this.context);
		if (TextUtils.isEmpty(str)) {
			return null;
		}

		byte[] keyArray = ReportFileUtils.keyToBytes(str);
		if ((keyArray == null) || (keyArray.length <= 0)) {
			return null;
		}
		// Decryption errors are logged and give null instead of propagating.
		try {
			byte[] value = CryptoUtils.decrypt(keyArray, data);
			return TextCodec.bytesToString(Base64.decode(value, Base64.NO_WRAP));
		} catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
			PushLog.log(e);
		}
		return null;
	}

	/**
	 * Parses a cache file in the layout writeBatch writes. Parsing stops at end of file, at a
	 * short read, at a wrong marker or at a length outside 1..4096, and keeps every record decoded
	 * before that point. Records that decode to null or empty are dropped, and an I/O error is
	 * logged and returns the partial list.
	 */
	private List<String> readRecords(String fileName) {
		long start = 0;
		ArrayList<String> records = new ArrayList<String>();
		byte[] itemHeader = new byte[4];
		byte[] itemLen = new byte[4];

		int headerLen = 0;
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(fileName));

			while (true) {
				headerLen = is.read(itemHeader);
				// -1 here is the clean end of file between records.
				if (headerLen == -1) {
					break;
				}

				String msg = StringDecoder._se_v1("");
				msg = msg.intern();
				if (headerLen != 4) {
					PushLog.warn(msg);
					break;
				} else if (IntCodec.bytesToInt(itemHeader) != -573785174) {
					PushLog.warn(msg);
					break;
				}

				// read data part length
				byte[] dataPart;
				headerLen = is.read(itemLen);
				if (headerLen == -1) {
					break;
				}
				if (headerLen != 4) {
					msg = StringDecoder._se_v1("").intern();
					PushLog.warn(msg);
					break;
				}
				start = IntCodec.bytesToInt(itemLen);
				// stop at a data part longer than 4096 bytes or with an invalid length
				if (start <= 0 || start > 4096) {
					msg = StringDecoder._se_v1("").intern();
					PushLog.warn(msg);
					break;
				}
				dataPart = new byte[(int) start];
				// A single read must fill the buffer; a shorter read ends parsing even if more
				// bytes would follow.
				headerLen = is.read(dataPart);
				if (headerLen != start) {
					msg = StringDecoder._se_v1("").intern();
					PushLog.warn(msg);
					break;
				}
				// generate object
				String recordInfo = decryptToString(dataPart);
				if (!TextUtils.isEmpty(recordInfo)) {
					records.add(recordInfo);
				}
			}
		} catch (Exception e) {
			PushLog.log(e);
		} finally {
			IoHelper.closeQuietly(is);
		}

		return records;
	}

	/**
	 * release FileLock and RandomAccessFile
	 */
	private static void releaseLock(RandomAccessFile file, FileLock lock) {
		if (lock != null && lock.isValid()) {
			try {
				lock.release();
			} catch (IOException e) {
				PushLog.log(e);
			}
		}
		IoHelper.closeQuietly(file);
	}

	/**
	 * Appends records to the first writable candidate file for the category of events[0], which
	 * must be non-null, while holding an exclusive lock on a companion file. Returns null when no
	 * candidate is writable, when the loop finishes, or on an exception. Otherwise it returns the
	 * records from the one that met a full file onward, so flushAll can retry them. Null entries
	 * and payloads that are empty or longer than 4096 bytes are skipped.
	 */
	private StatsRecord[] writeBatch(StatsRecord[] events) {
		StatsRecord firstEvent = events[0];
		File filesDir = context.getExternalFilesDir(StringDecoder._se_v1("").intern());
		String localPath = String.valueOf(firstEvent.category);

		String selectedPath = null;
		if (filesDir != null) {
			localPath = filesDir.getAbsolutePath() + File.separator + localPath;
			// Scans suffixes 0 to 99 and keeps the first path that ReportFileUtils.canWrite
			// accepts; a null files directory leaves no path.
			for (int i = 0; i < EventCacheTotalCount; ++i) {
				String candidatePath = localPath + i;
				//find one file for cache
				if (ReportFileUtils.canWrite(context, candidatePath)) {
					selectedPath = candidatePath;
					break;
				}
			}
		}

		if (TextUtils.isEmpty(selectedPath)) {
			return null;
		}

		BufferedOutputStream outputStream = null;
		FileLock fileLock = null;
		RandomAccessFile lockFile = null;
		int eventLen = 0;

		try {
			String lockPath = selectedPath + StringDecoder._se_v1("").intern();
			File lockFileHandle = new File(lockPath);
			IoHelper.prepareFile(lockFileHandle);

			// open the lock file and acquire the lock
			lockFile = new RandomAccessFile(lockFileHandle, StringDecoder._se_v1("").intern());
			FileChannel channel = lockFile.getChannel();
			// lock() blocks until the exclusive lock is granted.
			fileLock = channel.lock();

			// open stream
			outputStream = new BufferedOutputStream(new FileOutputStream(new File(selectedPath), true));

			for (; eventLen < events.length; eventLen++) {
				StatsRecord etem = events[eventLen];
				if (etem == null) {
					continue;
				}
				// serialize and encrypt the record
				byte[] recordBytes = encryptToBytes(etem.toJsonString());
				// 4096 is the largest length readRecords accepts, so every record written here can
				// be read back.
				if (recordBytes == null || recordBytes.length <= 0 || recordBytes.length > 4096) {
					PushLog.warn(StringDecoder._se_v1("").intern());
					continue;
				}

				// check file length
				if (!ReportFileUtils.canWrite(context, selectedPath)) {
					// file is full: return the rest of the batch
					int remainRecordsLen = events.length - eventLen;
					// For example, with 5 events and the file found full at index 2, the returned
					// array holds events 2, 3 and 4.
					StatsRecord[] adList = new StatsRecord[remainRecordsLen];
					System.arraycopy(events, eventLen, adList, 0, remainRecordsLen);
					return adList;
				}

				// Layout read back by readRecords: marker, payload length, payload.
				outputStream.write(IntCodec.intToBytes(-573785174));
				outputStream.write(IntCodec.intToBytes(recordBytes.length));
				// write byte array
				outputStream.write(recordBytes);
				// Flushing per record puts each record on disk before the next canWrite check.
				outputStream.flush();
			}

			// Reaching the end leaves nothing to retry, so null is returned.
			events = null;
		} catch (Exception e) {
			events = null;
			PushLog.log(StringDecoder._se_v1("").intern(), e);
		} finally {
			IoHelper.closeQuietly(outputStream);
			releaseLock(lockFile, fileLock);
		}

		return events;
	}

	/**
	 * convert a serialized record to bytes, encrypting them when encryption is enabled
	 *
	 * @param recordItem serialized record
	 * @return byte array of the record, or null on failure
	 */
	private byte[] encryptToBytes(String recordItem) {
		if (TextUtils.isEmpty(recordItem)) {
			return null;
		}

		// encryption disabled: store the plain bytes
		if (!StatsManager.getInstance(this.context).getConfig().encryptEnabled) {
			return TextCodec.stringToBytes(recordItem);
		}

		// get key and convert it to bytes
		byte[] result = null;
		String keyHexString = ReportFileUtils.getKeyString(this.context);
		byte[] recordArray = TextCodec.stringToBytes(recordItem);
		// The key must be non-empty and the record longer than one byte; otherwise null is
		// returned, which writeBatch skips.
		if (TextUtils.isEmpty(keyHexString) || (recordArray == null) || (recordArray.length <= 1)) {
		    return null;
		}

		byte[] keyArray = ReportFileUtils.keyToBytes(keyHexString);
		if((keyArray == null) || (keyArray.length <= 1)) {
		    return null;
        }

		try {
			// Base64 comes before encryption, matching decryptToString, which decrypts first and
			// then Base64-decodes.
			result = CryptoUtils.encrypt(keyArray, Base64.encode(recordArray, Base64.NO_WRAP));
		} catch (Exception e) {
			PushLog.log(e);
		}

		return result;
	}


	/**
	 * Moves cache files between two locations through ReportFileUtils, then handles each listed
	 * file. A file over 5 * 1024 * 1024 = 5,242,880 bytes only has a size report uploaded and is
	 * deleted. Any other file is read under a lock on its companion file, its records are uploaded
	 * and it is deleted. An exception on one file is logged and the loop moves on.
	 */
	@Override
	public final void processCacheFiles() {
		String sourceName = StringDecoder._se_v1("").intern();
		String targetName = StringDecoder._se_v1("").intern();
		ReportFileUtils.moveCacheFiles(this.context, sourceName, targetName);
		File[] queuingCacheFiles = ReportFileUtils.listCacheFiles(this.context, targetName);

		File adItem_file = null;
		RandomAccessFile lockFile = null;
		FileLock fileLock = null;
		if ((queuingCacheFiles == null) || (queuingCacheFiles.length <= 0)) {
			return;
		}

		for (File eventFile : queuingCacheFiles ) {
			if (eventFile == null) {
                releaseLock(lockFile, fileLock);
				if (adItem_file != null) {
					adItem_file.delete();
				}
				continue;
			}

			try {
				// file is too large: report its size and delete it
				if (eventFile.length() > 5 * 1024 * 1024) {
					String upload_log = StringDecoder._se_v1("").intern() + eventFile.getName()
							+ StringDecoder._se_v1("").intern() + eventFile.length();
					PushLog.warn(upload_log);

					String name = eventFile.getName();
					String len = Formatter.formatFileSize(this.context, eventFile.length());
					StatsEvent e = StatsManager.getInstance(this.context).buildEvent(StringDecoder._se_v1("").intern() + name +
							StringDecoder._se_v1("").intern() + len);

					List<String> tl = new ArrayList<>();
					tl .add(e.toJsonString());
					uploadRecords(tl);
					eventFile.delete();
					continue;
				}

				List<String> tmpEventList;
				{
					String absolutePath = eventFile.getAbsolutePath();
					adItem_file = new File(absolutePath + StringDecoder._se_v1("").intern());
					IoHelper.prepareFile(adItem_file);
					// create the lock file and lock it
					lockFile = new RandomAccessFile(adItem_file, StringDecoder._se_v1("").intern());
					FileChannel adItem_File_channel = lockFile.getChannel();
					fileLock = adItem_File_channel.lock();

					// The data file is deleted only after its records were read and handed to
					// uploadRecords, while the lock is held.
					tmpEventList = readRecords(absolutePath);
					uploadRecords(tmpEventList);
					eventFile.delete();
				}
			} catch (Exception e) {
				PushLog.log(e);
			} finally {
				// release all
				if (fileLock != null && fileLock.isValid()) {
					try {
						fileLock.release();
					} catch (IOException e) {
						PushLog.log(e);
					}
				}
				// The lock file is closed and deleted after each file, whether reading succeeded
				// or not.
				IoHelper.closeQuietly(lockFile);

				// delete the lock file
				if (adItem_file != null) {
					adItem_file.delete();
				}
			}
		}
	}

	/**
	 * Queues only StatsEvent instances, grouped by String.valueOf(category); other records, and
	 * any call made before setPendingMessages, are ignored.
	 */
	@Override
	public final void addMessage(StatsRecord message) {
		if (!(message instanceof StatsEvent)) {
			return;
		}

		if (this.pendingMessages == null) {
			return;
		}

		StatsEvent evt = (StatsEvent) message;
		String categoryName = String.valueOf(evt.category);
		ArrayList<StatsRecord> list = this.pendingMessages.get(categoryName);
		if (list == null) {
			list = new ArrayList<StatsRecord>();
		}

		list.add(message);
		// The put is needed when the list was newly created.
		this.pendingMessages.put(categoryName, list);
	}

	/**
	 * The map is kept by reference, so flushAll clearing it also empties the caller's map.
	 */
	@Override
	public final void setPendingMessages(HashMap<String, ArrayList<StatsRecord>> messages) {
		this.pendingMessages = messages;
	}

	/**
	 * Used for both the records of a cache file and the report on an oversized file.
	 */
	public void uploadRecords(List<String> records) {
		ReportFileUtils.sendRecords(this.context, records);
	}

	/**
	 * Writes every queued category through writeBatch, then clears the map.
	 */
	@Override
	public final void flushAll() {
		if ( this.pendingMessages == null) {
		    return;
        }

		if (this.pendingMessages.size() > 0) {
			// write all items in memory to files
			for (Iterator iter = this.pendingMessages.keySet().iterator(); iter.hasNext(); ) {
				String category = (String) iter.next();

				ArrayList<StatsRecord> list = this.pendingMessages.get(category);
				if ((list != null) && (list.size() > 0)) {
					StatsRecord[] records = new StatsRecord[list.size()];
					list.toArray(records);
					// writeBatch reads events[0] for the category, so a null first entry skips the
					// whole category.
					if ((records.length == 0) || (records[0] == null)) {
						PushLog.log(StringDecoder._se_v1("").intern());
						continue;
					}

					// write items to files until none are left
					do {
						// Each pass retries the returned tail in the next writable file; a null
						// return ends the loop, including when no file is writable.
						records = writeBatch(records);
						if ((records == null) || (records.length <= 0)) {
                            break;
                        }
					} while (records[0] != null);
				}
			}
		}
		// Clearing also removes categories that were skipped or only partly written.
		this.pendingMessages.clear();
	}
}
