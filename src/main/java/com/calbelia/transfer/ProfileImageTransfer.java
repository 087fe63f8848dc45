/*
 * Moves profile, group and channel pictures between external storage and an S3 bucket through the
 * AWS TransferUtility, with each image id as the object key and the file name. initTransfer must
 * run first, because it sets the static client, utility and bucket that every transfer uses.
 * Downloads pass through a static queue, one at a time: enqueueDownload adds an id,
 * processDownloadQueue starts the head when nothing is downloading, and each download's end clears
 * the flag and starts the next. That end comes by error or through saveProfileImage. Uploads run
 * on their own and, on success or failure, send the matching profile, group or channel request;
 * results are reported as local broadcasts.
 */
package com.calbelia.transfer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.common.FileUtil;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.protocol.StreamProtos.ChannelType;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.ResponseHandler;
import com.calbelia.response.TransferManager;
import com.calbelia.services.CACommonService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public class ProfileImageTransfer {




    /**
     * Set by initTransfer and shared by all instances. Every download and upload calls it, so it
     * must be initialized before either.
     */
    static TransferUtility transferUtility;
    /**
     * Backs transferUtility, and is also passed to completeUpload after a successful upload.
     */
    static AmazonS3 s3Client;

    /**
     * Empty until initTransfer copies AppConfig.profileBucketName into it. Used for downloads and
     * uploads alike.
     */
    static String bucketName = "";
   /**
    * Image ids waiting to download, head first. It is static, so every instance shares one queue.
    * It is also the lock that processDownloadQueue holds while it reads and changes the queue and
    * the downloading flag.
    */
   static LinkedList< String> downloadQueue = new LinkedList<>();
   /**
    * True from the moment processDownloadQueue takes an id until that download ends. The error
    * paths in downloadProfileImage and the end of saveProfileImage clear it. While it is true, no
    * new download starts.
    */
   static  boolean downloading = false;

   /**
    * Builds credentials from the AppConfig access and secret keys, points the client at
    * AppConfig.awsRegion, and builds a TransferUtility bound to the service context.
    */
   public static void initTransfer() {

       BasicAWSCredentials creds = new BasicAWSCredentials(AppConfig.awsAccessKey, AppConfig.awsSecretKey);
       bucketName = AppConfig.profileBucketName;
       s3Client = new AmazonS3Client(creds);
       Region region = Region.getRegion(AppConfig.awsRegion);
       s3Client.setRegion(region);
       AppConfig.logger.info("region:"+region);

       transferUtility = TransferUtility.builder()
               .context(CACommonService.context)
               .s3Client(s3Client)
               .build();

       // Creates the SDK's network-loss handler for the same context, which TransferUtility uses
       // to pause and resume transfers when connectivity changes.
       TransferNetworkLossHandler.getInstance(CACommonService.context);





   }

   public static void reset(String profileID) {
      // Intentionally does nothing
   }

   /**
    * Resolves both paths canonically, so ".." segments and symbolic links are followed before the
    * comparison. The result is true only when the name lands strictly inside the folder: "a.jpg"
    * passes and "../a.jpg" fails. "" and "." fail because they resolve to the folder itself, which
    * lacks the trailing separator. The added separator also keeps a sibling folder such as
    * "profiles2" from matching "profiles".
    */
   private static boolean isInFolder(String folder, String name) throws IOException {
      File base = new File(Environment.getExternalStorageDirectory() + File.separator + folder).getCanonicalFile();
      File target = new File(base, name).getCanonicalFile();
      return target.getPath().startsWith(base.getPath() + File.separator);
   }

   private void processDownloadQueue() {
      // Download, save and response threads all come here: the queue and the flag change under
      // its lock, so one id is taken once and one download starts at a time.
      synchronized (downloadQueue) {
         // When offline, the queue is left intact. Nothing resumes it until a later enqueue or a
         // finished transfer calls this method again.
         if(downloadQueue.isEmpty() || downloading || AppConfig.isOffline){
             AppConfig.logger.info( "yes in queee");
              return;
          }

         downloading = true;

         // The head is started before it is removed. Any other thread entering this method waits
         // on the lock until removeFirst has run, so no two threads take the same head. The
         // download runs on its own thread, so the lock is held only briefly.
         downloadProfileImage(downloadQueue.getFirst());
         downloadQueue.removeFirst();
      }
   }

   /**
    * An empty id starts nothing and just re-enters the queue step, though enqueueDownload never
    * queues one. Any other id is fetched on a new thread into the profile folder under its own
    * name.
    */
   private void downloadProfileImage(String imageId) {
      if(imageId.equals("")) {
         processDownloadQueue();
      } else {
         Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
               try {
                  // Ids that would resolve outside the profile folder are skipped. The flag is
                  // cleared and the next id is tried, so the queue keeps moving.
                  if (!isInFolder(AppConfig.profileFolder, imageId)) {
                     downloading = false;
                     processDownloadQueue();
                     return;
                  }
                  ChannelSyncTask.createFolder(AppConfig.profileFolder);
                  File file = new File(Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/" + AppConfig.profileFolder + File.separator + imageId);



                  // TransferUtility runs the transfer in the background and reports through the
                  // observer. This thread ends once the listener is attached.
                  TransferObserver observer = transferUtility.download(
                        bucketName,     /* The bucket to download from */
                        imageId,    /* The key for the object to download */
                        file        /* The file to download the object to */
                  );



                  observer.setTransferListener(new TransferListener() {

                     @Override
                     public void onError(int id, Exception e) {
                        // On failure the partial file is removed, and an empty image record is
                        // saved with imagependingdownload set to "1" so that the id stays marked
                        // for a later download. The flag is cleared before processDownloadQueue
                        // runs, so the next id can start.
                        downloading = false;
                        if(file.exists()) {
                           file.delete();
                        }
                        ChannelDatabase.saveImage(imageId, new byte[0], true, "", "");
                        ChannelDatabase.updateImageField(imageId,"imagependingdownload","1");

                        processDownloadQueue();

                        // Two broadcasts follow: "imagesdbnotupdated", then the failure event at 0
                        // percent. Downloads always report profiletype as "unknown".
                        Intent img1 = new Intent("imagesdbnotupdated");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(img1);


                        observer.cleanTransferListener();

                        try {
                           Intent downloadedEvent = new Intent(CSEvents.CSPROFILE_DOWNLOADFAILED);
                           downloadedEvent.putExtra("profiletype", "unknown");
                           downloadedEvent.putExtra("imageid", imageId);
                           downloadedEvent.putExtra("filepath", file.getAbsolutePath());
                           downloadedEvent.putExtra("transferpercentage", 0);
                           LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(downloadedEvent);
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }
                     }

                     @Override
                     public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                        // Float division avoids integer truncation: 512 of 2048 gives 25. If
                        // bytesTotal is 0, 0/0 casts to 0 and any positive count casts to
                        // Integer.MAX_VALUE.
                        int per = (int) (((float) bytesCurrent/bytesTotal)*100);


                        AppConfig.logger.info( "download profile Progress:" + per);
                        try {
                           Intent downloadedEvent = new Intent(CSEvents.CSPROFILE_DOWNLOADPROGRESS);
                           downloadedEvent.putExtra("profiletype", "unknown");
                           downloadedEvent.putExtra("imageid", imageId);
                           downloadedEvent.putExtra("filepath", file.getAbsolutePath());
                           downloadedEvent.putExtra("transferpercentage", per);
                           LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(downloadedEvent);
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }
                     }

                     @Override
                     public void onStateChanged(int id, TransferState state) {
                        // Only COMPLETED is handled here. Clearing the flag and starting the next
                        // id are left to saveProfileImage, which does them on its own thread after
                        // recording the file.
                        if (state == TransferState.COMPLETED) {
                           AppConfig.logger.info( "download Status completed with id:"+imageId);
                            AppConfig.logger.info( "file.getAbsolutePath():" +
                                    file.getAbsolutePath());

                           AppConfig.logger.info( "setProfile filepath test3");
                           // copyToProfileFolder false records the downloaded file in place.
                           saveProfileImage(imageId, file.getAbsolutePath(), false);
                           // Detaches the listener from the observer once the result has been
                           // handled.
                           observer.cleanTransferListener();
                           AppConfig.logger.info( "download profile success");
                           try {
                              Intent downloadedEvent = new Intent(CSEvents.CSPROFILE_DOWNLOADSUCCESS);
                              downloadedEvent.putExtra("profiletype", "unknown");
                              downloadedEvent.putExtra("imageid", imageId);
                              downloadedEvent.putExtra("filepath", file.getAbsolutePath());
                              downloadedEvent.putExtra("transferpercentage", 100);
                              LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(downloadedEvent);
                           } catch (Exception ex) {
                              ex.printStackTrace();
                           }

                        }
                     }

                  });

               } catch (Exception ex) {
                  // A failure before the listener is attached, in the folder check or when
                  // starting the transfer, clears the flag and moves the queue on as onError does.
                  // It saves no record and sends no broadcast.
                  ChannelSyncTask.logException(ex);
                  downloading = false;
                  processDownloadQueue();
               }
            }
         });
         downloadThread.start();
      }
   }

    /**
     * Uploads filePath to the bucket under imageId on a new thread. profileType picks the
     * follow-up request: "contact" updates the user's own profile, and the group and channel types
     * create or edit, with the edits skipped when grpId is empty. An empty filePath does nothing
     * at all: no upload and no request.
     */
    public void uploadProfileImage(final String imageId,
                                               final String filePath,
                                               final String name,
                                               final String description,
                                               final String profileType,final String grpId, final int channelType){
        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                if(!filePath.equals("")) {
                    AppConfig.logger.info("file length:" + new File(filePath).length());

                    TransferObserver uploadObserver = transferUtility.upload(bucketName,/* The bucket to upload to */ imageId,/* The key for the uploaded object */ new File(filePath)/* The file where the data to upload exists */);
                    AppConfig.logger.info("uploadobserver:" + uploadObserver);


                    uploadObserver.setTransferListener(new TransferListener() {
                        @Override
                        public void onError(int id, Exception e) {
                            AppConfig.logger.info("Status upload completed with error id:" + imageId);
                            // The request is sent even though the upload failed, carrying the same
                            // image id as on success, so the name and description change still
                            // goes out.
                            if (profileType.equals("contact")) {
                                TransferManager transferManager = new TransferManager();
                                ByteArrayOutputStream request = new  RequestBuilder().buildUpdateProfileRequest(name, description, imageId);
                                transferManager.sendRequest(request);
                            } else if (profileType.equals("editgroup")) {
                                if (!grpId.equals("")) {
                                    TransferManager transferManager = new TransferManager();
                                    ByteArrayOutputStream request = new RequestBuilder().buildEditGroupRequest(grpId, name, description, imageId);
                                    transferManager.sendRequest(request);
                                }
                            } else if (profileType.equals("creategroup")) {
                                TransferManager transferManager = new TransferManager();
                                ByteArrayOutputStream request = new RequestBuilder().buildCreateGroupRequest(name, description, imageId);
                                transferManager.sendRequest(request);
                            } else if (profileType.equals("createchannel")) {
                                TransferManager transferManager = new TransferManager();
                                // ChannelType.forNumber maps the int to the protobuf enum and,
                                // like generated enums, gives null for a number with no matching
                                // value.
                                ByteArrayOutputStream request = new RequestBuilder().buildCreateChannelRequest(name, description, imageId, ChannelType.forNumber(channelType),"");
                                transferManager.sendRequest(request);
                            } else if (profileType.equals("editchannel")) {
                                if (!grpId.equals("")) {
                                    TransferManager transferManager = new TransferManager();
                                    // The edit-channel request carries no name, only the
                                    // description, image id and type.
                                    ByteArrayOutputStream request = new RequestBuilder().buildEditChannelRequest(grpId, description, imageId, ChannelType.forNumber(channelType),"");
                                    transferManager.sendRequest(request);
                                }
                            }

                            uploadObserver.cleanTransferListener();

                            try {
                                AppConfig.logger.info("Upload profile failed");

                                // ptype echoes profileType for the five known values and is
                                // "unknown" for any other value, so receivers only ever see one of
                                // six strings.
                                String ptype = "unknown";
                                if (profileType.equals("contact")) {
                                    ptype = "contact";
                                } else if (profileType.equals("editgroup")) {
                                    ptype = "editgroup";
                                } else if (profileType.equals("creategroup")) {
                                    ptype = "creategroup";
                                } else if (profileType.equals("createchannel")) {
                                    ptype = "createchannel";
                                } else if (profileType.equals("editchannel")) {
                                    ptype = "editchannel";
                                }

                                Intent uploadEvent = new Intent(CSEvents.CSPROFILE_UPLOADFILEFAILED);
                                uploadEvent.putExtra("profiletype", ptype);
                                uploadEvent.putExtra("imageid", imageId);
                                uploadEvent.putExtra("filepath", filePath);
                                uploadEvent.putExtra("transferpercentage", 0);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(uploadEvent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                            int per = (int) (((float) bytesCurrent / bytesTotal) * 100);


                            AppConfig.logger.info("Upload profile Progress:" + per);
                            try {
                                String ptype = "unknown";
                                if (profileType.equals("contact")) {
                                    ptype = "contact";
                                } else if (profileType.equals("editgroup")) {
                                    ptype = "editgroup";
                                } else if (profileType.equals("creategroup")) {
                                    ptype = "creategroup";
                                } else if (profileType.equals("createchannel")) {
                                    ptype = "createchannel";
                                } else if (profileType.equals("editchannel")) {
                                    ptype = "editchannel";
                                }

                                Intent uploadEvent = new Intent(CSEvents.CSPROFILE_UPLOADPROGRESS);
                                uploadEvent.putExtra("profiletype", ptype);
                                uploadEvent.putExtra("imageid", imageId);
                                uploadEvent.putExtra("filepath", filePath);
                                uploadEvent.putExtra("transferpercentage", per);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(uploadEvent);
                            }catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            if (state == TransferState.COMPLETED) {
                                AppConfig.logger.info("Status upload completed with id:"+imageId);
                                AppConfig.logger.info("setProfile filepath test2");
                                // copyToProfileFolder true copies the source into the profile folder and
                                // records the copy. The save also clears downloading and advances
                                // the download queue, even after an upload.
                                saveProfileImage(imageId,new File(filePath).getAbsolutePath(),true);

                                if(profileType.equals("contact")) {
                                    // For "contact", the success path also stores the name,
                                    // description and picture id in ResponseHandler's static
                                    // fields before sending the update. The failure path does not
                                    // set them.
                                    ResponseHandler.userName = name;
                                    ResponseHandler.presenceStatusMsg = description;
                                    ResponseHandler.profilePicId = imageId;
                                    TransferManager transferManager = new TransferManager();
                                    ByteArrayOutputStream request = new RequestBuilder().buildUpdateProfileRequest(name,description,imageId);
                                    transferManager.sendRequest(request);
                                } else if(profileType.equals("editgroup")) {
                                    if(!grpId.equals("")) {
                                        TransferManager transferManager = new TransferManager();
                                        ByteArrayOutputStream request = new RequestBuilder().buildEditGroupRequest(grpId, name, description, imageId);
                                        transferManager.sendRequest(request);
                                    }
                                } else if(profileType.equals("creategroup")) {
                                    TransferManager transferManager = new TransferManager();
                                    ByteArrayOutputStream request = new RequestBuilder().buildCreateGroupRequest(name,description,imageId);
                                    transferManager.sendRequest(request);
                                } else if(profileType.equals("createchannel")) {
                                    TransferManager transferManager = new TransferManager();
                                    ByteArrayOutputStream request = new RequestBuilder().buildCreateChannelRequest(name, description, imageId, ChannelType.forNumber(channelType),"");
                                    transferManager.sendRequest(request);
                                } else if(profileType.equals("editchannel")) {
                                    if(!grpId.equals("")) {
                                        TransferManager transferManager = new TransferManager();
                                        ByteArrayOutputStream request = new RequestBuilder().buildEditChannelRequest(grpId, description, imageId, ChannelType.forNumber(channelType),"");
                                        transferManager.sendRequest(request);
                                    }
                                }

                                uploadObserver.cleanTransferListener();
                                AppConfig.logger.info("Upload profile success");

                                String ptype = "unknown";
                                if (profileType.equals("contact")) {
                                    ptype = "contact";
                                } else if (profileType.equals("editgroup")) {
                                    ptype = "editgroup";
                                } else if (profileType.equals("creategroup")) {
                                    ptype = "creategroup";
                                } else if (profileType.equals("createchannel")) {
                                    ptype = "createchannel";
                                } else if (profileType.equals("editchannel")) {
                                    ptype = "editchannel";
                                }

                                Intent uploadEvent = new Intent(CSEvents.CSPROFILE_UPLOADSUCCESS);
                                uploadEvent.putExtra("profiletype", ptype);
                                uploadEvent.putExtra("imageid", imageId);
                                uploadEvent.putExtra("filepath", filePath);
                                uploadEvent.putExtra("transferpercentage", 100);
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(uploadEvent);

                                // Called last, after the request and the success broadcast, with
                                // the same client, bucket and key as the upload.
                                ChannelSyncTask.completeUpload(s3Client, bucketName, imageId);
                            }
                        }

                    });



                }
                }catch(Exception ex) {
                    ChannelSyncTask.logException(ex);
                }
            }
        });
        uploadThread.start();
    }

    /**
     * Records an image on disk and in ChannelDatabase on a new thread. Nothing is written unless
     * the "setings_profile_save_in_sdcard" setting is 1, filePath is non-null and exists, and
     * imageId resolves inside both the profile and the thumbnail folders. Whether or not those
     * checks pass, the run ends by clearing downloading and starting the next queued download,
     * which is how a finished download hands over to the next.
     */
    public void saveProfileImage(final String imageId,final String filePath,final boolean copyToProfileFolder) {
       Thread saveThread = new Thread(new Runnable() {
          @Override
          public void run() {
             try {

                 AppConfig.logger.info( "filepath here:" +filePath);
                 if(ChannelDatabase.getIntSetting("setings_profile_save_in_sdcard") == 1) {
                    AppConfig.logger.info( "using sdcard to save profile pics");
                     // The profile copy and the thumbnail both use imageId as their file name, one
                     // in each folder.
                     String profileImagePath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.profileFolder + File.separator + imageId;
                     if(filePath != null && (new File(filePath).exists())
                             && isInFolder(AppConfig.profileFolder, imageId)
                             && isInFolder(AppConfig.thumbFolder, imageId)) {
                        if (copyToProfileFolder) {
                           ChannelSyncTask.createFolder(AppConfig.profileFolder);
                           // Skipped when copyToProfileFolder is false, because downloads already
                           // write straight into the profile folder.
                           FileUtil.copyFile(new File(filePath), new File(profileImagePath));
                        }

                        String profileThumbImagePath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.thumbFolder + File.separator + imageId;
                        try {

                            AppConfig.logger.info( "profile actual size:" + new File(filePath).length());
                           // Decodes a sampled bitmap requested at 96 by 96 and writes it as JPEG
                           // at quality 100 into the thumbnail folder. Try-with-resources closes
                           // the stream even if compress throws.
                           Bitmap image = ChannelDatabase.decodeSampledBitmap(filePath, 96, 96);

                           try (OutputStream fOutStream = new BufferedOutputStream(new FileOutputStream(profileThumbImagePath))) {
                              image.compress(Bitmap.CompressFormat.JPEG, 100, fOutStream);
                           }

                            AppConfig.logger.info( "profile thumb size:" + new File(profileThumbImagePath).length());
                        } catch (Exception ex) {
                           // A thumbnail failure is only printed. The record below is still saved
                           // with the thumbnail path, even if no file was written there.
                           ex.printStackTrace();
                        }

                        // The stored path is the copy in the profile folder when one was made;
                        // otherwise it is filePath as given.
                        if (copyToProfileFolder) {
                           ChannelDatabase.saveImage(imageId, new byte[0], true, profileImagePath, profileThumbImagePath);
                        } else {
                           ChannelDatabase.saveImage(imageId, new byte[0], true, filePath, profileThumbImagePath);
                        }

                        // Listeners receive the id whose record changed.
                        Intent img = new Intent(CSEvents.CSCLIENT_IMAGESDBUPDATED);
                        img.putExtra("imageid", imageId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(img);
                     }
                  } else {
                    AppConfig.logger.info( "Error... should use db to save profile pics");
                 }

                  // Runs after both branches, including when the setting check fails, so uploads
                  // as well as downloads move the queue on.
                  downloading = false;
                  processDownloadQueue();



             } catch (Exception ex) {
                ChannelSyncTask.logException(ex);
             }
          }
       });
       saveThread.start();
   }

/**
 * Ignores empty ids, and a null id throws at the equals call. Duplicates are not filtered, so an
 * id enqueued twice downloads twice. The add locks the queue, as processDownloadQueue does.
 * processDownloadQueue then starts the id at once only if nothing is downloading and the device is
 * online; otherwise the id waits in line.
 */
public void enqueueDownload(String imageId) {
      if(imageId.equals("")) {
         return;
      }

      synchronized (downloadQueue) {
         downloadQueue.add(imageId);
      }
      processDownloadQueue();
}



}
