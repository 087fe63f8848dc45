/*
 * Wraps group actions so that callers never see an exception. Membership, admin, block, delete,
 * exit and list calls go straight to a TransferManager. Creating a group, editing its info and
 * removing its photo go through ChannelSyncTask.updateProfile with a "creategroup" or "editgroup"
 * type. The two photo paths first read the group's row through CSDataProvider and clear the stored
 * image record for its picture id before the edit is sent. Each instance owns its own
 * TransferManager and ChannelSyncTask.
 */
package com.ca.wrapper;

import android.database.Cursor;

import com.calbelia.db.ChannelDatabase;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.TransferManager;
import com.calbelia.transfer.ProfileImageTransfer;

import java.util.List;

public class CSGroups {

   /**
    * Handles the direct group requests. Each call sits in a try whose catch is empty, so a failed
    * request returns to the caller like a successful one.
    */
   private TransferManager groupService = new TransferManager();
   /**
    * Used only for the operations that carry a name, description and picture, which all go through
    * updateProfile.
    */
   private ChannelSyncTask groupMessenger = new ChannelSyncTask();

   public void addAdminsToGroup(String groupId, List<String> admins) {
      try {
         groupService.addAdminsToGroup(groupId, admins);
      } catch (Exception e) {

      }
   }



   public void addMembersToGroup(String groupId, List<String> members) {
      try {
         groupService.addMembersToGroup(groupId, members);
      } catch (Exception e) {

      }
   }

   public void blockGroup(String groupId) {
      try {
         groupService.blockGroup(groupId);
      } catch (Exception e) {

      }
   }

   public void createGroup(String groupName, String groupDec, String groupProfilePic) {
      try {
         if(groupName == null) {
            groupName = "";
         }
         if(groupDec == null) {
            groupDec  = "";
         }
         if(groupProfilePic == null) {
            groupProfilePic = "";
         }
         // The group id argument is empty here, unlike the "editgroup" calls below, which pass
         // groupId.
         groupMessenger.updateProfile(groupName, groupDec, groupProfilePic, "creategroup", "", 0, true);
      } catch (Exception ex) {

      }
   }

   public void deleteAdminFromGroup(String groupId, String adminId) {
      try {
         groupService.deleteAdminFromGroup(groupId, adminId);
      } catch (Exception e) {

      }
   }

   public void deleteGroup(String groupId) {
      try {
        groupService.deleteGroup(groupId);
      } catch (Exception e) {

      }
   }

   /**
    * Reads the name, description and picture id from the first matching local row, so the edit
    * resends the current name and description unchanged. With no row, all three stay empty: the
    * image-clearing calls then run with an empty id and the edit goes out with an empty name and
    * description.
    */
   public void deleteGroupPhoto(String groupId) {
      try {
            String groupName = "";
         String groupDec = "";
         String groupProfilePicId = "";

         Cursor myGrpCur = CSDataProvider.getGroupsCursorByFilter("group_id",groupId);

         if(myGrpCur.getCount() > 0){
            myGrpCur.moveToNext();

            groupName = myGrpCur.getString(myGrpCur.getColumnIndexOrThrow("group_name"));
            groupDec = myGrpCur.getString(myGrpCur.getColumnIndexOrThrow("group_dec"));
            groupProfilePicId = myGrpCur.getString(myGrpCur.getColumnIndexOrThrow("group_profile_pic"));
         }
         myGrpCur.close();

         // The local copy is cleared before the server is told. The old picture id's file path,
         // thumbnail path and image bytes are blanked, then the group row's picture reference.
         ProfileImageTransfer.reset(groupProfilePicId);
         ChannelDatabase.updateImageField(groupProfilePicId,"imagefilepath","");
         ChannelDatabase.updateImageField(groupProfilePicId,"imagefilethumbnailpath","");

         ChannelDatabase.updateImageData(groupProfilePicId, "imagedata",new byte[0]);
            ChannelDatabase.updateGroup(groupId, "group_profile_pic","");
         groupMessenger.updateProfile(groupName, groupDec, "", "editgroup", groupId, 0, true);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void deleteMemberFromGroup(String groupId, String memberId) {
      try {
         groupService.deleteMemberFromGroup(groupId, memberId);
      } catch (Exception e) {

      }
   }

   public void exitFromGroup(String groupId) {
      try {
         groupService.exitFromGroup(groupId);
      } catch (Exception e) {

      }
   }

   public void pullGroupDetails(String groupId) {
      try {
         groupService.pullGroupDetails(groupId);
      } catch (Exception e) {

      }
   }

   /**
    * Returns whatever TransferManager reports. Any exception is logged and turned into false, so a
    * false result does not tell a failed call apart from a negative answer.
    */
   public boolean pullMyGroupsList() {
      try {
         return groupService.pullMyGroupsList();
      } catch (Exception ex) {
         ChannelSyncTask.logException(ex);
      }
      return false;
   }

   public void unBlockGroup(String groupId) {
      try {
         groupService.unBlockGroup(groupId);
      } catch (Exception e) {
      }
   }

   /**
    * Compares profilePic with the file path stored for the group's current picture, which gives
    * three cases. An empty value clears the old picture locally and sends an edit without one. The
    * same path sends an edit with an empty picture and isUpdate false. Any other value goes on as
    * a new picture with isUpdate true.
    */
   public void updateGroupInfo(String groupName, String groupDesc, String profilePic, String groupId) {
      try {
         if(groupName == null) {
            groupName = "";
         }
         if(groupDesc == null) {
            groupDesc  = "";
         }
         if(profilePic == null) {
            profilePic = "";
         }

         boolean isUpdate = true;

         // Failures in this lookup are only printed. The edit below still goes out with profilePic
         // and isUpdate as they stood, so a read error acts like a changed picture.
         try {

            String profilePicId1 = "";
            Cursor androidDbCursor = CSDataProvider.getGroupsCursorByFilter("group_id",groupId);

            if(androidDbCursor.getCount() > 0) {
               androidDbCursor.moveToNext();
               profilePicId1 = androidDbCursor.getString(androidDbCursor.getColumnIndexOrThrow("group_profile_pic"));

            }
            androidDbCursor.close();
            if(profilePic == null || profilePic.equals("")) {
               ProfileImageTransfer.reset(profilePicId1);

               ChannelDatabase.updateImageField(profilePicId1,"imagefilepath","");
               ChannelDatabase.updateImageField(profilePicId1,"imagefilethumbnailpath","");
               ChannelDatabase.updateImageData(profilePicId1, "imagedata",new byte[0]);
               ChannelDatabase.updateGroup(groupId, "group_profile_pic","");

            } else if (profilePic.equals(ChannelDatabase.getImageFilePath(profilePicId1))) {
                  // The picture is unchanged, so no new upload is needed
                  profilePic = "";
                  isUpdate = false;

            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }



         groupMessenger.updateProfile(groupName, groupDesc, profilePic, "editgroup",groupId,0, isUpdate);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
}
