/*
 * Appends encrypted log records to a file whose name holds the package name and the date formatted
 * at construction time. Static maps keyed by File give every instance aimed at the same file one
 * shared handler thread, one session key and one IV. The first write queues a header (marker 0,
 * IV, 4-byte length, session key encrypted with a public key). Each message then adds a record
 * (marker 112, key digest, 4-byte length, ciphertext). All writes run one after another on that
 * file's handler thread, each under an exclusive file lock.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密日志
 */
public class EncryptedFileLogger implements ILogDestination {
  public Context context;

  public File logFile;
  public String fileName;

  private Handler handler;
  /**
   * Shared across instances so that two loggers on the same path reuse one thread, key and IV
   * instead of each writing its own header.
   */
  private static Map<File, Handler> handlers = new ConcurrentHashMap<>();

  private SecretKey secretKey;
  private static Map<File, SecretKey> keys = new ConcurrentHashMap<>();
  private IvParameterSpec iv;
  private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<>();

  public EncryptedFileLogger(Context context) {
    this.context = context.getApplicationContext();
    // The date is fixed when the logger is built, so one instance keeps writing to the same file
    // name for its whole life.
    fileName =
        context.getPackageName()
            + StringDecoder._se_v1("").intern()
            + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                .format(new Date())
            + StringDecoder._se_v1("").intern();
    logFile = new File(GtcProvider.getSdcardPath()
        +
        StringDecoder._se_v1("").intern(), fileName);
  }

  /**
   * secretKey and iv are read from the instance fields when the task runs on the handler thread,
   * not when it is posted; handler must already be set before this is called.
   */
  private void writeKeyHeader(final File logFile) {
    handler.post(
        new Runnable() {
          @Override
          public void run() {
            RandomAccessFile fileAccess = null;
            FileLock lock = null;
            DataOutputStream outputStream = null;
            try {
              fileAccess =
                  new RandomAccessFile(
                      logFile,
                      StringDecoder._se_v1("").intern());
              // The lock is taken on the RandomAccessFile channel while the bytes go through a
              // separate appending stream, so other processes that lock the same file wait until
              // this block is done.
              lock = fileAccess.getChannel().lock();
              if (null != lock && lock.isValid()) {
                // write key
                outputStream = new DataOutputStream(new FileOutputStream(logFile, true));
                PublicKey publicKey =
                    CryptTools.parsePublicKey(
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                // encrypt the session key with the public key.
                byte[] encryptedKey =
                    CryptTools.encrypt(
                        StringDecoder._se_v1("").intern(),
                        publicKey,
                        secretKey.getEncoded());
                // Header size is 1 + 16 (IV) + 4 (big-endian int from writeInt) + keyLength; for
                // example, a 256-byte encrypted key gives 277 bytes.
                int keyLength = encryptedKey.length;

                // header marker, followed by the IV
                outputStream.write((byte) 0);
                outputStream.write(iv.getIV());
                // save the length of the encrypted key
                outputStream.writeInt(keyLength);
                outputStream.write(encryptedKey);
              }
            } catch (Throwable e) {
              // A failed header is only printed, and later records are still appended after it.
              System.out.println(StringDecoder._se_v1("").intern());
              e.printStackTrace();
            } finally {
              if (null != outputStream) {
                try {
                  outputStream.flush();
                  outputStream.close();
                } catch (IOException e) {
                }
              }

              if (null != lock && lock.isValid()) {
                try {
                  lock.release();
                } catch (IOException e) {
                }
              }

              if (null != fileAccess) {
                try {
                  fileAccess.close();
                } catch (IOException e) {
                }
              }
            }
          }
        });
  }

  /**
   * Steps run in order: make sure a writable file exists, then make sure the handler, key and IV
   * exist, then queue the record.
   */
  @Override
  public void log(final int level, final String tag, final String msg) {
    // Fallback chain: the sdcard directory, then the app's external files dir, then its internal
    // files dir. createNewFile returns false without throwing if the file already exists, so only
    // an exception on the last step abandons the message.
    if (!logFile.exists() || !logFile.canWrite()) {
      try {
        logFile.getParentFile().mkdirs();
        logFile.createNewFile();
      } catch (Throwable e) {
      }

      if (!logFile.exists() || !logFile.canWrite()) {
        logFile = new File(context.getExternalFilesDir(null), fileName);
        try {
          logFile.createNewFile();
        } catch (Throwable e) {
        }
      }

      if (!logFile.exists() || !logFile.canWrite()) {
        logFile = new File(context.getFilesDir(), fileName);
        try {
          logFile.createNewFile();
        } catch (Throwable e) {
          e.printStackTrace();
          return;
        }
      }

      // A handler for this path means a header was written earlier and the file has since
      // disappeared, so the new file gets its own header.
      handler = handlers.get(logFile);
      if (null != handler) {
        writeKeyHeader(logFile);
      }
    }

    handler = handlers.get(logFile);
    secretKey = keys.get(logFile);
    iv = ivs.get(logFile);
    // Checked again under the class lock so that concurrent callers create only one thread, key
    // and IV per file.
    if (null == handler || null == secretKey || null == iv) {
      synchronized (EncryptedFileLogger.class) {
        handler = handlers.get(logFile);
        if (null == handler) {
          HandlerThread thread =
              new HandlerThread(StringDecoder._se_v1("").intern());
          thread.start();
          handler = new Handler(thread.getLooper());
          handlers.put(logFile, handler);
        }

        secretKey = keys.get(logFile);
        // If key generation throws NoSuchAlgorithmException, secretKey stays null and the queued
        // tasks fail inside their own try blocks.
        if (null == secretKey) {
          try {
            secretKey =
                CryptTools.generateKey(
                    StringDecoder._se_v1("").intern(), 128);
            keys.put(logFile, secretKey);
          } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
          }
        }

        iv = ivs.get(logFile);
        if (null == iv) {
          // A 16-byte IV, matching the fixed IV slot in the header layout.
          byte[] initializationVector = new SecureRandom().generateSeed(16);
          iv = new IvParameterSpec(initializationVector);
          ivs.put(logFile, iv);
        }
      }

      // Posted before the record below on the same single-thread looper, so the header lands in
      // the file ahead of the first record.
      writeKeyHeader(logFile);
    }

    // Captures the file chosen by this call, so a later call that moves this.logFile to a fallback
    // does not redirect this record.
    final File logFile = this.logFile;
    handler.post(
          new Runnable() {
            @Override
            public void run() {
              RandomAccessFile fileAccess = null;
              DataOutputStream outputStream = null;
              FileLock lock = null;
              try {
                fileAccess = new RandomAccessFile(
                    logFile,
                    StringDecoder._se_v1("").intern());
                lock = fileAccess.getChannel().lock();
                if (null != lock && lock.isValid()) {
                  outputStream = new DataOutputStream(new FileOutputStream(logFile, true));


                  // digest of the session key
                  byte[] keyDigest =
                      CryptTools.digest(
                          StringDecoder._se_v1("").intern(),
                          secretKey.getEncoded());
                  // encrypt the plain text using the session key
                  byte[] encryptedBytes =
                      CryptTools.encrypt(
                          StringDecoder._se_v1("").intern(),
                          secretKey,
                          iv,
                          msg.getBytes());
                  // Record size is 1 + digest length + 4 + payload; msg.getBytes() uses the
                  // platform's default charset.
                  int payLoadLength = encryptedBytes.length;

                  outputStream.write(
                      (byte) 112); // record marker
                  outputStream.write(keyDigest); // write the key digest
                  outputStream.writeInt(payLoadLength); // write length of the encrypted text
                  outputStream.write(encryptedBytes); // write payload
                }

              } catch (Throwable t) {
                // On failure the plain message text goes to standard output together with the
                // stack trace.
                System.out.println(StringDecoder._se_v1("").intern() + msg);
                t.printStackTrace();
              } finally {
                if (null != outputStream) {
                  try {
                    outputStream.flush();
                    outputStream.close();
                  } catch (IOException e) {
                  }
                }

                if (null != lock && lock.isValid()) {
                  try {
                    lock.release();
                  } catch (IOException e) {
                  }
                }

                if (null != fileAccess) {
                  try {
                    fileAccess.close();
                  } catch (IOException e) {
                  }
                }
              }
            }
          });
  }
}
