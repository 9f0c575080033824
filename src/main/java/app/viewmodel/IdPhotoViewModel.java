/*
 * Drives an ID-photo screen: a paged history list, background color pairs and on-demand template
 * lists. loadHistory requests the page held in page, appends parsed entries to the ordered set
 * items and republishes the whole set with the server total through pageLiveData, then advances
 * page and updates the loading, failure and has-more flags. The loading field and hasMoreLiveData
 * gate loadHistory, and reset restores both before restarting at page 1. removeItems filters items
 * locally and either refetches one page through loadPages or calls reset. The other fetch methods
 * each return a new LiveData that their callback fills.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResIdPhotoHistoryData;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;

import base.BaseViewModel;
import app.network.ApiException;
import app.repo.IdPhotoRepository;
import app.repo.ImageRepository2;
import app.util.FileHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public final class IdPhotoViewModel extends BaseViewModel {
   public static final IdPhotoViewModel.Companion Companion = new IdPhotoViewModel.Companion((DefaultConstructorMarker)null);
   public final MutableLiveData<List<String>> colorPairs = new MutableLiveData<>();
   public final CustomLiveData<Pair<Integer, List<ImageDataItem>>> pageLiveData = new CustomLiveData<>();
   /**
    * pageResult is assigned the same object as pageLiveData in the constructor, so observers of
    * either see the same pairs of server total and full item snapshot.
    */
   public final CustomLiveData<Pair<Integer, List<ImageDataItem>>> pageResult;
   public final CustomLiveData<Boolean> loadingLiveData;
   public final CustomLiveData<Boolean> loadFailedLiveData;
   public final CustomLiveData<Boolean> hasMoreLiveData;
   /**
    * Accumulates entries across loaded pages in insertion order; removeItems derives page numbers
    * from positions in this set, so its order has to follow the order pages were loaded in.
    */
   public final LinkedHashSet<ImageDataItem> items;
   /**
    * Used both as the request page size and to map an item's position in items to its page.
    */
   public final int pageSize;
   /**
    * Next page to request, starting at 1; it only advances after a successful loadHistory
    * response, so page - 1 is the last page loaded.
    */
   public int page;
   /**
    * True while a loadHistory request is pending; loadHistory returns early while it is set.
    */
   public boolean loading;

   public final CustomLiveData<Boolean> getLoadingLiveData() {
      return this.loadingLiveData;
   }

   public final CustomLiveData<Boolean> getLoadFailedLiveData() {
      return this.loadFailedLiveData;
   }

   public final CustomLiveData<Boolean> getHasMoreLiveData() {
      return this.hasMoreLiveData;
   }

   public IdPhotoViewModel() {
      this.pageResult = this.pageLiveData;
      this.items = new LinkedHashSet<>();
      this.pageSize = 20;
      this.page = 1;
      this.loadingLiveData = new CustomLiveData<>();
      this.loadFailedLiveData = new CustomLiveData<>();
      this.hasMoreLiveData = new CustomLiveData<>();
   }

   @Override
   public void registerRepositories() {
      this.addRepository(new ImageRepository2());
      this.addRepository(new IdPhotoRepository());
   }

   // Drops the given ids; if they all lie on the last loaded page only that page is reloaded, otherwise the list restarts.
   public final void removeItems(List<String> ids) {
      // A null or empty id list does nothing at all.
      if (ids != null && !ids.isEmpty()) {
         String sid = CollectionsKt.first(ids);
         String eid = CollectionsKt.last(ids);
         List list = CollectionsKt.toList(this.items);
         List result = new ArrayList();
         int size = list.size();
         // s and e stay at 1 when the first or last id is not found in items.
         int s = 1;
         int e = 1;

         for (int i = 0; i < size; i++) {
            ImageDataItem item = (ImageDataItem)list.get(i);
            // Only the first and last ids decide the page range; ids between them are removed but
            // their positions are not checked.
            if (Intrinsics.areEqual(sid, item.id)) {
               // Zero-based index to one-based page: with pageSize 20, index 45 gives 45 / 20 + 1
               // = 3.
               s = i / this.pageSize + 1;
            }

            if (Intrinsics.areEqual(eid, item.id)) {
               e = i / this.pageSize + 1;
            }

            if (!ids.contains(item.id)) {
               result.add(item);
            }
         }

         // Example: with page = 4 (pages 1 to 3 loaded) and the ids found at indexes 41 and 55, s
         // = e = 3 = page - 1, so the remaining items are kept and page 3 is refetched; ids
         // spanning pages 2 and 3 take the reset path instead.
         if (s == e && s == this.page - 1) {
            this.items.clear();
            this.items.addAll(result);
            // Only page s is refetched; the next unloaded page is left for loadHistory.
            this.loadPages(s, s);
         } else {
            // reset clears items and reloads from page 1, discarding every page loaded so far.
            this.reset();
         }
      }

   }

   public final MutableLiveData<List<String>> getColorPairs() {
      return this.colorPairs;
   }

   public final void loadColorPairs() {
      // Without a registered IdPhotoRepository nothing is fetched and colorPairs keeps its
      // previous value.
      IdPhotoRepository repo = this.getRepository(IdPhotoRepository.class);
      if (repo != null) {
         repo.fetchBgColors((BaseRepoCallback)(new BaseRepoCallback<BaseDto<List<String>>>() {
            public boolean success;
            public List<String> data;

            @Override
            public void onSuccess(BaseDto<List<String>> data) {
               // An unsuccessful response leaves data null, so onComplete falls back to the
               // built-in pairs.
               if (data.isSuccess()) {
                  this.success = true;
                  this.data = data.data;
               }

            }

            @Override
            public void onComplete() {
               super.onComplete();
               // Each pair is flattened into two consecutive entries, so the published list
               // alternates start and end colors: "#bf202b-#ffc2c6" becomes "#BF202B" followed by
               // "#FFC2C6".
               List<String> colors = new ArrayList<>();
               List<String> source = this.data;
               // Entries are "start-end" color pairs; built-in pairs are used when none were loaded
               Iterator iterator = (source == null ? kotlin.collections.CollectionsKt.listOf(new String[]{"#FFFFFF-#FFFFFF", "#F1F1F1-#F1F1F1", "#D0D3D6-#D0D3D6", "#BF202B-#BF202B", "#1B94FF-#1B94FF", "#D0D3D6-#FFFFFF", "#BF202B-#FFC2C6", "#1B94FF-#CCE7FF"}) : source).iterator();

               while(iterator.hasNext()) {
                  // Uppercasing with Locale.ROOT keeps the result independent of the device
                  // locale.
                  String pair = ((String)iterator.next()).toUpperCase(Locale.ROOT);
                  List parts = StringsKt.split(pair, new String[]{"-"}, false, 0);
                  // Entries that do not split into exactly two parts are dropped, which keeps the
                  // list length even.
                  if (parts.size() == 2) {
                     colors.add((String)parts.get(0));
                     colors.add((String)parts.get(1));
                  }
               }

               // Published from onComplete without checking success, since the fallback list
               // covers a missing result.
               IdPhotoViewModel.this.getColorPairs().setValue(colors);
            }

            @Override
            public boolean onFail(ApiException e) {
               return true;
            }
         }));
      }

   }

   public final LiveData<Pair<Boolean, String>> deleteImages(List<String> ids) {
      // A new LiveData per call; if the repository is missing it is returned without ever
      // receiving a value.
      CustomLiveData<Pair<Boolean, String>> data = new CustomLiveData<>();
      IdPhotoRepository repo = this.getRepository(IdPhotoRepository.class);
      if (repo != null) {
         repo.deletePortraitHistory(ids, new DeleteCallback(data));
      }

      return data;
   }

   public final MutableLiveData<List<ImageDataItem>> fetchCustomPhotos(int count) {
      return this.fetchPhotoData(1, count);
   }

   public final MutableLiveData<List<ImageDataItem>> fetchDefaultPhotos(int count) {
      return this.fetchPhotoData(0, count);
   }

   /**
    * fetchCustomPhotos passes 1 and fetchDefaultPhotos passes 0 as id; count is forwarded to the
    * repository unchecked.
    */
   public final MutableLiveData<List<ImageDataItem>> fetchPhotoData(int id, int count) {
      MutableLiveData<List<ImageDataItem>> data = new MutableLiveData<>();
      IdPhotoRepository repo = this.getRepository(IdPhotoRepository.class);
      // The external files directory may be absent, in which case a null root path is handed to
      // PhotoListCallback for its local file lookups.
      File root = FileHelper.getExternalFilesDir();
      String rootPath = root != null ? root.getAbsolutePath() : null;
      if (repo != null) {
         repo.fetchIdPhotoTemplates(id, count, (BaseRepoCallback)(new PhotoListCallback(data, rootPath)));
      }

      return data;
   }

   public final void reset() {
      // Clearing loading and setting hasMore back to true before reloading is what lets
      // loadHistory pass both of its early-return checks.
      this.items.clear();
      this.loading = false;
      this.loadFailedLiveData.setValue(Boolean.FALSE);
      this.hasMoreLiveData.setValue(Boolean.TRUE);
      this.page = 1;
      // Mask 1 makes the helper use the default isRefresh of false, so the loading indicator is
      // shown.
      loadHistory$default(this, false, 1, (Object)null);
   }

   public final void refresh() {
      // A refresh does not reset page or items; it requests the next page with the loading
      // indicator left off.
      this.loadHistory(true);
   }

   public final void loadHistory(boolean isRefresh) {
      // Once a response has shown there are no more pages, calls only log until reset sets hasMore
      // to true again.
      if (Intrinsics.areEqual(this.hasMoreLiveData.getValue(), Boolean.FALSE)) {
         this.log(new Object[]{"portraitHistoryList", "加载完成"});
      } else if (this.loading) {
         this.log(new Object[]{"portraitHistoryList", "刷新中"});
      } else {
         // Set before the asynchronous call; cleared by onSuccess on a successful response or by
         // onComplete otherwise.
         this.loading = true;
         // The indicator is turned on for normal loads and stays off for refreshes.
         this.loadingLiveData.setValue(isRefresh ^ true);
         // Directory paths are resolved once per request and captured by the callback for matching
         // history entries to local files.
         File mineDir = FileHelper.getIdPhotoMineDir();
         String mineFiles = mineDir != null ? mineDir.getAbsolutePath() : null;
         File mineThumbDir = FileHelper.getIdPhotoMineThumbDir();
         String thumFiles = mineThumbDir != null ? mineThumbDir.getAbsolutePath() : null;
         IdPhotoRepository repo = this.getRepository(IdPhotoRepository.class);
         if (repo != null) {
            repo.fetchPortraitHistory(this.page, this.pageSize, new BaseRepoCallback<BaseDto<BasePojo1<DtoResIdPhotoHistoryData>>>() {
               public boolean success;

               @Override
               public void onSuccess(BaseDto<BasePojo1<DtoResIdPhotoHistoryData>> data) {
                  if (data.isSuccess()) {
                     this.success = true;
                     BasePojo1 pojo = data.data;
                     IdPhotoViewModel.this.log(new Object[]{"portraitHistoryList", "total:" + (pojo != null ? Integer.valueOf(pojo.getTotalElements()) : null), "page:" + IdPhotoViewModel.this.page});
                     Iterable contents = pojo != null ? pojo.getContent() : null;
                     if (contents == null) {
                        contents = kotlin.collections.CollectionsKt.emptyList();
                     }

                     for (DtoResIdPhotoHistoryData history : (Iterable<DtoResIdPhotoHistoryData>)contents) {
                        ImageDataItem item = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                        String id = history.getId();
                        if (id == null) {
                           id = "";
                        }

                        // id is set before the objectId check, but the item is only added when
                        // objectId is non-empty, so such entries are skipped entirely.
                        item.id = id;
                        String objectId = history.getObjectId();
                        if (objectId == null) {
                           objectId = "";
                        }

                        if (objectId.length() > 0) {
                           String createTime = history.getCreateTime();
                           if (createTime == null) {
                              createTime = "";
                           }

                           item.setModifyTimeStr(createTime);
                           // Both directories are searched by objectId; a null directory path is
                           // passed on to FileHelper as is.
                           String photoPath = FileHelper.findFile$default(objectId, mineFiles, false, null, false, 28, null);
                           String thumbPath = FileHelper.findFile$default(objectId, thumFiles, false, null, false, 28, null);
                           // Prefer the photo directory, fall back to the thumbnail directory
                           String imgUrl = "";
                           // An empty photo path counts as missing, while a non-null thumbnail
                           // path is taken even if empty; imgUrl stays "" when neither is found.
                           if (photoPath != null && photoPath.length() != 0) {
                              imgUrl = photoPath;
                           } else if (thumbPath != null) {
                              imgUrl = thumbPath;
                           }

                           item.imgUrl = imgUrl;
                           item.setObjectId(objectId);
                           // items is a set, so whether a refetched entry duplicates an existing
                           // one depends on ImageDataItem equality.
                           IdPhotoViewModel.this.items.add(item);
                        }
                     }

                     int total = pojo != null ? pojo.getTotalElements() : 0;
                     // Observers get the server total and a snapshot copy of all accumulated
                     // items, not just the new page.
                     IdPhotoViewModel.this.pageLiveData.setValue(kotlin.TuplesKt.to(total, CollectionsKt.toList(IdPhotoViewModel.this.items)));
                     // Computed before page advances: with pageSize 20 and total 45, page 2 gives
                     // 45 > 40 (more pages) and page 3 gives 45 > 60 (none).
                     IdPhotoViewModel.this.getHasMoreLiveData().setValue(total > IdPhotoViewModel.this.page * IdPhotoViewModel.this.pageSize);
                     // This is the only place page advances, so a failed request retries the same
                     // page on the next call.
                     IdPhotoViewModel.this.page = IdPhotoViewModel.this.page + 1;
                     IdPhotoViewModel.this.getLoadingLiveData().setValue(Boolean.FALSE);
                     IdPhotoViewModel.this.loading = false;
                  }

               }

               @Override
               public void onComplete() {
                  super.onComplete();
                  // Emits (0, null) so observers can tell a failure from an empty page, and
                  // releases the loading guard.
                  if (!this.success) {
                     IdPhotoViewModel.this.pageLiveData.setValue(kotlin.TuplesKt.to(0, null));
                     IdPhotoViewModel.this.getLoadingLiveData().setValue(Boolean.FALSE);
                     IdPhotoViewModel.this.loading = false;
                  }

                  // Set on each completion: false after a successful response, true otherwise.
                  IdPhotoViewModel.this.getLoadFailedLiveData().setValue(!this.success);
               }

               @Override
               public boolean onFail(ApiException e) {
                  return true;
               }
            });
         }
      }

   }

   // Bit 0 of the mask selects the default value for isRefresh
   public static void loadHistory$default(IdPhotoViewModel viewModel, boolean isRefresh, int mask, Object unused) {
      // With bit 0 clear the passed isRefresh is kept.
      if ((mask & 1) != 0) {
         isRefresh = false;
      }

      viewModel.loadHistory(isRefresh);
   }

   // Reloads page s and, if it differs, page e as well
   public final void loadPages(int s, int e) {
      // e = 0 marks the second fetch as unneeded; 0 is never a real page because paging starts at
      // 1.
      if (s == e) {
         e = 0;
      }

      IdPhotoRepository repo = this.getRepository(IdPhotoRepository.class);
      File mineDir = FileHelper.getIdPhotoMineDir();
      String mineFiles = mineDir != null ? mineDir.getAbsolutePath() : null;
      File mineThumbDir = FileHelper.getIdPhotoMineThumbDir();
      String thumFiles = mineThumbDir != null ? mineThumbDir.getAbsolutePath() : null;
      if (repo != null) {
         // Unlike loadHistory, these requests leave page, loading, hasMore and the failure flag
         // untouched, and with no onComplete override a failed reload publishes nothing.
         repo.fetchPortraitHistory(s, this.pageSize, new BaseRepoCallback<BaseDto<BasePojo1<DtoResIdPhotoHistoryData>>>() {
            public boolean success;

            @Override
            public void onSuccess(BaseDto<BasePojo1<DtoResIdPhotoHistoryData>> data) {
               if (data.isSuccess()) {
                  this.success = true;
                  BasePojo1 pojo = data.data;
                  // The logged page is the paging cursor, not the page s being reloaded.
                  IdPhotoViewModel.this.log(new Object[]{"portraitHistoryList", "total:" + (pojo != null ? Integer.valueOf(pojo.getTotalElements()) : null), "page:" + IdPhotoViewModel.this.page});
                  Iterable contents = pojo != null ? pojo.getContent() : null;
                  if (contents == null) {
                     contents = kotlin.collections.CollectionsKt.emptyList();
                  }

                  for (DtoResIdPhotoHistoryData history : (Iterable<DtoResIdPhotoHistoryData>)contents) {
                     ImageDataItem item = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                     String id = history.getId();
                     if (id == null) {
                        id = "";
                     }

                     item.id = id;
                     String objectId = history.getObjectId();
                     if (objectId == null) {
                        objectId = "";
                     }

                     if (objectId.length() > 0) {
                        String createTime = history.getCreateTime();
                        if (createTime == null) {
                           createTime = "";
                        }

                        item.setModifyTimeStr(createTime);
                        String photoPath = FileHelper.findFile$default(objectId, mineFiles, false, null, false, 28, null);
                        String thumbPath = FileHelper.findFile$default(objectId, thumFiles, false, null, false, 28, null);
                        String imgUrl = "";
                        if (photoPath != null && photoPath.length() != 0) {
                           imgUrl = photoPath;
                        } else if (thumbPath != null) {
                           imgUrl = thumbPath;
                        }

                        item.imgUrl = imgUrl;
                        item.setObjectId(objectId);
                        // Reloaded entries are added after whatever removeItems kept, so they end
                        // up at the end of the set.
                        IdPhotoViewModel.this.items.add(item);
                     }
                  }

                  int total = pojo != null ? pojo.getTotalElements() : 0;
                  // Each successful reload publishes its own full snapshot, so reloading two pages
                  // produces two updates.
                  IdPhotoViewModel.this.pageLiveData.setValue(kotlin.TuplesKt.to(total, CollectionsKt.toList(IdPhotoViewModel.this.items)));
               }

            }

            @Override
            public boolean onFail(ApiException e) {
               return true;
            }
         });
      }

      // Issued right after the first request without waiting for it, with the same parsing for
      // page e.
      if (e != 0) {
         if (repo != null) {
            repo.fetchPortraitHistory(e, this.pageSize, new BaseRepoCallback<BaseDto<BasePojo1<DtoResIdPhotoHistoryData>>>() {
               public boolean success;

               @Override
               public void onSuccess(BaseDto<BasePojo1<DtoResIdPhotoHistoryData>> data) {
                  if (data.isSuccess()) {
                     this.success = true;
                     BasePojo1 pojo = data.data;
                     IdPhotoViewModel.this.log(new Object[]{"portraitHistoryList", "total:" + (pojo != null ? Integer.valueOf(pojo.getTotalElements()) : null), "page:" + IdPhotoViewModel.this.page});
                     Iterable contents = pojo != null ? pojo.getContent() : null;
                     if (contents == null) {
                        contents = kotlin.collections.CollectionsKt.emptyList();
                     }

                     for (DtoResIdPhotoHistoryData history : (Iterable<DtoResIdPhotoHistoryData>)contents) {
                        ImageDataItem item = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
                        String id = history.getId();
                        if (id == null) {
                           id = "";
                        }

                        item.id = id;
                        String objectId = history.getObjectId();
                        if (objectId == null) {
                           objectId = "";
                        }

                        if (objectId.length() > 0) {
                           String createTime = history.getCreateTime();
                           if (createTime == null) {
                              createTime = "";
                           }

                           item.setModifyTimeStr(createTime);
                           String photoPath = FileHelper.findFile$default(objectId, mineFiles, false, null, false, 28, null);
                           String thumbPath = FileHelper.findFile$default(objectId, thumFiles, false, null, false, 28, null);
                           String imgUrl = "";
                           if (photoPath != null && photoPath.length() != 0) {
                              imgUrl = photoPath;
                           } else if (thumbPath != null) {
                              imgUrl = thumbPath;
                           }

                           item.imgUrl = imgUrl;
                           item.setObjectId(objectId);
                           IdPhotoViewModel.this.items.add(item);
                        }
                     }

                     int total = pojo != null ? pojo.getTotalElements() : 0;
                     // Like the page s reload, this publishes the whole set, including entries
                     // added by the other request if it finished first.
                     IdPhotoViewModel.this.pageLiveData.setValue(kotlin.TuplesKt.to(total, CollectionsKt.toList(IdPhotoViewModel.this.items)));
                  }

               }

               @Override
               public boolean onFail(ApiException e) {
                  return true;
               }
            });
         }

      }
   }

   /**
    * Sends fileName to checkPicFace; UrlCallback fills the returned LiveData with a message, which
    * is null when the check succeeds.
    */
   public final MutableLiveData<String> fetchImageUrl(String fileName) {
      MutableLiveData<String> urlData = new MutableLiveData<>();
      ImageRepository2 repo = this.getRepository(ImageRepository2.class);
      if (repo != null) {
         repo.checkPicFace(fileName, new UrlCallback(urlData));
      }

      return urlData;
   }

   @Override
   public void onCleared() {
      super.onCleared();
   }

   /**
    * Static accessors that read or write page, items, pageSize, pageLiveData and loading, or call
    * log, on the given view model, bypassing the guards loadHistory applies.
    */
   public static final int access$getPage$p(IdPhotoViewModel viewModel) {
      return viewModel.page;
   }

   public static final LinkedHashSet access$getItems$p(IdPhotoViewModel viewModel) {
      return viewModel.items;
   }

   public static final int access$getPageSize$p(IdPhotoViewModel viewModel) {
      return viewModel.pageSize;
   }

   public static final CustomLiveData access$getPageLiveData$p(IdPhotoViewModel viewModel) {
      return viewModel.pageLiveData;
   }

   public static final void access$log(IdPhotoViewModel viewModel, Object... info) {
      viewModel.log(info);
   }

   public static final void access$setPage$p(IdPhotoViewModel viewModel, int page) {
      viewModel.page = page;
   }

   public static final void access$setLoading$p(IdPhotoViewModel viewModel, boolean loading) {
      viewModel.loading = loading;
   }

   @Override
   public String getViewModelTag() {
      // Tag string handed to BaseViewModel for this view model.
      return "IDViewModel";
   }

   public static final class Companion {
      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public Companion() {
      }
   }
}
