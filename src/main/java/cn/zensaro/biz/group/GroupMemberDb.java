/*
 * Stores and reads the members of each group in a per-group SQLite table whose name is built from
 * the group id by getTableName. Most public readers first check initialization and that the table
 * exists, then pass a DbExecutor cursor to a private reader that builds a map, a set or a single
 * value and closes the cursor in a finally block. addMembers and transferOwnership run their steps
 * as DbExecutor transaction tasks, and addMembers is the only method that creates a group's table,
 * so the other writes return false until members have been added for that group. toContentValues
 * and readMember use the same column keys, so a written member reads back with the same fields.
 */
package cn.zensaro.biz.group;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zensaro.common.log.Logger2;
import cn.zensaro.database.core.Transaction;
import cn.zensaro.biz.conversation.GroupMemberDetail;
import cn.zensaro.biz.schema.table.GroupMemberTable;
import cn.zensaro.biz.util.BizUtils;
import cn.zensaro.biz.util.StringHelper;
import cn.jpush.im.android.api.exceptions.JMessageException;
import cn.jpush.im.android.api.model.GroupMemberInfo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, and every table name comes from getTableName.
 */
public final class GroupMemberDb {
   
   /**
    * XOR key of this class's string table
    */
   private static final int[] STRING_KEY = {9, 121, 6, 103, 32};
   
   /**
    * Decoded once when the class loads, and every column key, query fragment and log text below is
    * taken from this array by index, so reordering entries changes what every method uses.
    */
   private static final String[] STRINGS = decodeStrings(new String[]{
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         ""
   }, STRING_KEY);
   
   /**
    * Decodes each string by XOR-ing its chars with the key, cycling through the key by char index.
    */
   static String[] decodeStrings(String[] encoded, int[] key){
      // The output has one entry per input, each the same length as its source. Applying the same
      // key a second time restores the input, because XOR with the same value undoes itself.
      String[] decoded = new String[encoded.length];
      for(int index = 0; index < encoded.length; index++){
         char[] chars = encoded[index].toCharArray();
         for(int pos = 0; pos < chars.length; pos++){
            // The key cycles by position: with a five-entry key, the char at position 7 is XORed
            // with key[2], since 7 % 5 is 2.
            chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
         }
         decoded[index] = new String(chars).intern();
      }
      return decoded;
   }
   
   /**
    * 获取所有群成员列表
    */
   public static Map<Long, GroupMemberDetail> findMembers(long groupId){
      
      // Returns null when not initialized or when the table is missing, but an empty map when the
      // table exists with no rows, so callers can tell these cases apart.
      if(!BizUtils.checkInitialized(STRINGS[15])){
         return null;
      }
      
      String tableName =  getTableName(groupId);
      if(!tableExists(tableName)){
         Logger2.w(STRINGS[0], STRINGS[16]);
         return null;
      }
      
      // A null projection and null selection return every column of every row; readMembers closes
      // the cursor.
      Cursor cursor = DbExecutor.query(tableName, null, null, null, null, null);
      
      return readMembers(groupId, cursor);
   }
   
   
   /**
    * @return uid, 0表示没有群主
    */
   public static long getOwnerUid(long groupId){
      
      // A result of 0 covers three cases alike: not initialized, missing table, or no matching
      // row.
      if(!BizUtils.checkInitialized(STRINGS[5])){
         return 0;
      }
      
      String tableName = getTableName(groupId);
      if(!tableExists(tableName)){
         Logger2.w(STRINGS[0], STRINGS[2]);
         return 0;
      }
      
      // The group_owner type value is bound as the only query argument; if several rows match,
      // readFirstUid returns just the first row's uid.
      Cursor cursor = DbExecutor.rawQuery(STRINGS[4]+tableName+STRINGS[3], new String[]{String.valueOf(GroupMemberInfo.Type.group_owner.getValue())});
      
      return readFirstUid(cursor);
   }
   
   
   /**
    * 查询 群内的某个成员
    */
   public static GroupMemberDetail findMember(long groupId, long memberUid){
      
      if(!BizUtils.checkInitialized(STRINGS[29])){
         return null;
      }
      
      String tableName = getTableName(groupId);
      if(!tableExists(tableName)){
         Logger2.w(STRINGS[0], STRINGS[26]);
         return null;
      }
      
      // The member uid is bound as the only argument, and readFirstMember returns null when no row
      // matches.
      Cursor cursor = DbExecutor.rawQuery(STRINGS[28]+tableName+STRINGS[27], new String[]{String.valueOf(memberUid)});
      
      return readFirstMember(groupId, cursor);
   }
   
   private static boolean tableExists(String tableName){
      // A null or empty name gives false without running any query.
      if(TextUtils.isEmpty(tableName)){
         return false;
      }
      
      Cursor cursor = DbExecutor.rawQuery(STRINGS[25]+tableName+"", null);
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         // The table counts as existing when the lookup returns at least one row; the cursor is
         // closed whichever way this returns.
         return cursor != null && cursor.getCount() > 0;
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
   }
   
   /**
    * @return member info	可能返回null
    */
   private static GroupMemberDetail readMember(long groupId, Cursor cursor){
      // The cursor must already be positioned on a row; this method reads that row and never moves
      // the cursor.
      if(cursor == null){
         return null;
      }
      long uid = cursor.getLong(cursor.getColumnIndex(STRINGS[6]));
      long cTime = cursor.getLong(cursor.getColumnIndex(STRINGS[12]));
      
      GroupMemberDetail member = new GroupMemberDetail(uid, cTime);
      int flag = cursor.getInt(cursor.getColumnIndex(STRINGS[11]));
      // Keep-silence is stored as an integer, and only the value 1 reads as true; any other value
      // reads as false.
      boolean keepSilence = cursor.getInt(cursor.getColumnIndex(STRINGS[10])) == 1;
      String nickname = cursor.getString(cursor.getColumnIndex(STRINGS[9]));
      
      member.setFlag(flag);
      member.setKeepSilence(keepSilence);
      member.setNickname(nickname);
      // The group id is not read from the row; it comes from the caller because each group has its
      // own table.
      member.setGroupId(groupId);
      
      return member;
   }
   
   /**
    * @return null if no record found
    */
   private static GroupMemberDetail readFirstMember(long groupId, Cursor cursor){
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         if(cursor != null && cursor.getCount() > 0){
            // moveToNext advances from before the first row onto the first row, so at most one row
            // is read.
            if(cursor.moveToNext()){
               return readMember(groupId, cursor);
            }
         }
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
      return null;
   }
   
   /**
    * @return uid of the first record, 0 if no record found
    */
   private static long readFirstUid(Cursor cursor){
      long uid = 0L;
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToNext()){
               uid = cursor.getLong(cursor.getColumnIndex(STRINGS[6]));
            }
         }
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
      return uid;
   }
   
   /**
    * @return key: uid
    */
   private static Map<Long, GroupMemberDetail> readMembers(long groupId, Cursor cursor){
      
      // LinkedHashMap keeps cursor order; if a uid appears twice, the later row's details replace
      // the earlier ones but keep the first position.
      Map<Long, GroupMemberDetail> members = new LinkedHashMap<Long, GroupMemberDetail>();
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         if(cursor == null || cursor.getCount() <= 0){
            return members;
         }
         
         while(cursor.moveToNext()){
            GroupMemberDetail member = readMember(groupId, cursor);
            members.put(member.getUid(), member);
         }
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
      return members;
   }
   
   
   /**
    * 获取群成员列表
    */
   public static Set<Long> queryUids(long groupId){
      if(!BizUtils.checkInitialized(STRINGS[7])){
         return null;
      }
      
      String tableName = getTableName(groupId);
      if(!tableExists(tableName)){
         Logger2.w(STRINGS[0], STRINGS[8]);
         return null;
      }
      
      // Uses the same query prefix as getOwnerUid without its trailing fragment and bind argument,
      // so every row's uid is returned.
      Cursor cursor = DbExecutor.rawQuery(STRINGS[4]+tableName, null);
      
      return readUids(cursor);
   }
   
   /**
    * @return UID集合
    */
   private static Set<Long> readUids(Cursor cursor){
      
      // LinkedHashSet keeps row order and drops repeated uids.
      Set<Long> uids = new LinkedHashSet<Long>();
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         if(cursor == null || cursor.getCount() <= 0){
            return uids;
         }
         
         while(cursor.moveToNext()){
            uids.add(cursor.getLong(cursor.getColumnIndex(STRINGS[6])));
         }
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
      return uids;
   }
   
   
   /**
    * 转让群主
    * @param groupId 群组
    * @param oldOwnerUid 老群主
    * @param newOwnerUid 新群主
    */
   public static boolean transferOwnership(final long groupId, final long oldOwnerUid, final long newOwnerUid){
      
      // The new owner's type is set first, and the old owner is demoted only if that update
      // succeeded and oldOwnerUid is positive. For example, transferOwnership(g, 0, 42) only marks
      // 42 as owner and leaves every other row as it was.
      Boolean success = DbExecutor.runTransaction(new DbExecutor.TransactionTask() {
         // Each task instance decodes its own small string table with its own key.
         private final String[] strings = decodeStrings(new String[]{"", "", "", ""}, new int[]{28, 82, 23, 68, 32});
         
         @Override
         public final Object execInTransaction(Transaction trans) throws JMessageException {
            String tableName = getTableName(groupId);
            if(!tableExists(tableName)){
               Logger2.d(strings[2], strings[0]);
               return false;
            }
            
            ContentValues values = new ContentValues();
            
            boolean updateSuccess = false;
            values.put(strings[3], GroupMemberInfo.Type.group_owner.getValue());
            updateSuccess = DbExecutor.update(tableName, values, strings[1], new String[]{String.valueOf(newOwnerUid)});
            if(updateSuccess){
               if(oldOwnerUid > 0){
                  // Clearing first makes the second update write only the type column for the old
                  // owner.
                  values.clear();
                  values.put(strings[3], GroupMemberInfo.Type.group_member.getValue());
                  updateSuccess = DbExecutor.update(tableName, values, strings[1], new String[]{String.valueOf(oldOwnerUid)});
               }
            }
            return updateSuccess;
         }
      });
      
      // A null result from the transaction counts as failure.
      if(success == null){
         return false;
      }
      return success;
   }
   
   /**
    * Selects one column from rows matching the uid; addMembers uses the answer to choose between
    * insert and update.
    */
   static boolean hasMember(long uid, String tableName){
      Cursor cursor = DbExecutor.query(tableName, new String[]{STRINGS[13]}, StringHelper.joinArgs(new String[]{STRINGS[6]}), new String[]{String.valueOf(uid)}, null, null);
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         return cursor != null && cursor.getCount() > 0;
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
   }
   
   /**
    * 把成员列表加入到群组中
    */
   public static boolean addMembers(final long groupId, final Collection<GroupMemberDetail> members){
      
      Boolean result = DbExecutor.runTransaction(new DbExecutor.TransactionTask() {
         private final String[] strings = decodeStrings(new String[]{"", ""}, new int[]{98, 39, 92, 106, 17});
         
         @Override
         public final Object execInTransaction(Transaction trans) throws JMessageException {
            // A null collection makes the task return null, which becomes false below. An empty
            // collection returns true without creating a table.
            if(members == null){
               return null;
            }
            
            String tableName = getTableName(groupId);
            
            if(!tableExists(tableName)){
               if(!members.isEmpty()){
                  String createSql = GroupMemberTable.getCreateSql(tableName);
                  DbExecutor.execSql(createSql);
               }
            }
            
            for(GroupMemberDetail member : members){
               ContentValues values = toContentValues(member);
               
               boolean success;
               // A member already in the table is updated in place, so adding it again refreshes
               // its flag, silence, nickname and creation time.
               if(!hasMember(member.getUid(), tableName)){
                  // An insert that reports no positive row id counts as a failure.
                  success = DbExecutor.insert(tableName, values, SQLiteDatabase.CONFLICT_IGNORE) > 0;
                  if(!success){
                     // The exception leaves the loop, so members after the failing one are not
                     // written by this call.
                     throw new JMessageException(strings[1]);
                  }
                  
               }else{
                  success = DbExecutor.update(tableName, values, StringHelper.joinArgs(new String[]{strings[0]}), new String[]{String.valueOf(member.getUid())});
                  if(!success){
                     throw new JMessageException(strings[1]);
                  }
               }
            }
            return true;
         }
      });
      
      if(result == null){
         return false;
      }
      return result;
   }

   /**
    * 批量更改成员
    */
   public static boolean updateMembers(long groupId, Collection<Long> uids, ContentValues values){
      // The empty-collection check runs before the initialization check and logs at error level.
      if(uids == null || uids.isEmpty()){
         Logger2.e(STRINGS[0], STRINGS[21]);
         return false;
      }
      
      if(!BizUtils.checkInitialized(STRINGS[20])){
         return false;
      }
      
      String tableName = getTableName(groupId);
      if(!tableExists(tableName)){
         Logger2.w(STRINGS[0], STRINGS[19]);
         return false;
      }
      
      // The condition is built from the uid column key and the given ids, so the update gets no
      // bind arguments.
      String where = StringHelper.joinLongs(STRINGS[6], uids);
      
      // The same values are applied to every matching row; the caller chooses which columns
      // change.
      return DbExecutor.update(tableName, values, where, null);
   }
   
   /**
    * 把成员列表从群组里移除
    */
   public static boolean removeMembers(long groupId, Collection<Long> uids) {
      
      String tableName = getTableName(groupId);
      
      if(!tableExists(tableName)){
         Logger2.d(STRINGS[0], STRINGS[14]);
         return false;
      }
      
      // The delete condition is built from the uid column key and the ids, with no bind arguments.
      String where = StringHelper.joinLongs(STRINGS[6], uids);
      
      return DbExecutor.delete(tableName, where, null);
   }
   
   public static boolean updateNickName(long groupId, long uid, String val){
      String tableName = getTableName(groupId);
      
      if(!tableExists(tableName)){
         Logger2.w(STRINGS[0], STRINGS[30]);
         return false;
      }
      
      ContentValues values = new ContentValues();
      values.put(STRINGS[9], val);
      
      // Only the nickname column changes, on the row whose uid matches.
      return DbExecutor.update(tableName, values, StringHelper.joinArgs(new String[]{STRINGS[6]}), new String[]{String.valueOf(uid)});
   }
   
   public static boolean isAllowed(long groupId){
      String tableName = getTableName(groupId);
      
      if(!tableExists(tableName)){
         return false;
      }
      
      // isAllowed and isBlocked read the same integer column from the first row. This query adds a
      // trailing fragment, and a value of 0 means allowed; with no table or no rows the result is
      // false.
      Cursor cursor = DbExecutor.rawQuery(STRINGS[17]+tableName+STRINGS[22], null);
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToNext()){
               return cursor.getInt(cursor.getColumnIndex(STRINGS[18])) == 0;
            }
         }
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
      return false;
   }
   
   public static boolean isBlocked(long groupId){
      String tableName = getTableName(groupId);
      
      if(!tableExists(tableName)){
         return false;
      }
      
      Cursor cursor = DbExecutor.rawQuery(STRINGS[17]+tableName, null);
      
      //noinspection TryFinallyCanBeTryWithResources
      try{
         if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToNext()){
               // Any positive value counts as blocked; with no table or no rows, the group is
               // reported as not blocked.
               return cursor.getInt(cursor.getColumnIndex(STRINGS[18])) > 0;
            }
         }
         
      }finally{
         if(cursor != null){
            cursor.close();
         }
      }
      return false;
   }
   
   public static boolean removeGroup(long groupId){
      
      String tableName = getTableName(groupId);
      
      boolean exists = tableExists(tableName);
      
      if(!exists){
         Logger2.d(STRINGS[0], STRINGS[1]);
         return false;
      }
      
      // A null condition deletes every row but keeps the table, so tableExists stays true
      // afterwards; dropTable removes the table itself.
      return DbExecutor.delete(tableName, null, null);
   }
   
   public static String getTableName(long groupId){
      // The table name is the prefix followed by the decimal group id, so group 1001 gets the
      // prefix plus "1001".
      return STRINGS[24]+groupId;
   }
   
   public static void dropTable(long groupId){
      String tableName = getTableName(groupId);
      if(tableExists(tableName)){
         // The drop runs only when the table exists, so calling this for a group with no table
         // does nothing.
         DbExecutor.execSql(STRINGS[23]+tableName);
      }
   }
   
   public static ContentValues toContentValues(GroupMemberDetail member){
      
      ContentValues values = new ContentValues();
      
      values.put(STRINGS[6], member.getUid());
      values.put(STRINGS[11], member.getFlag());
      // The boolean goes in as a ContentValues boolean, which SQLite stores as 1 or 0, matching
      // the "== 1" test in readMember.
      values.put(STRINGS[10], member.isKeepSilence());
      values.put(STRINGS[9], member.getNickName());
      values.put(STRINGS[12], member.getCTime());
      
      return values;
   }

}
