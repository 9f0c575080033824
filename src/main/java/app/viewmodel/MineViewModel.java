/*
 * Backs the "my" page. It loads and pages the user's works, AI materials and generation history
 * into one shared ordered set, loads sticker and background-template menus with their category
 * tabs, and downloads single images by object id or by URL, publishing results through
 * CustomLiveData fields that views observe. Every list load goes through loadWorkList, which
 * checks listHasMore and listRefreshing and then picks a loader by type; that loader's callback
 * merges new items by id, advances listPage and publishes a pair of total and list snapshot.
 * Switching tab, type or tag has to go through resetList: it clears the shared set, bumps
 * listResets so replies still in flight are dropped, and restarts at page one. Sticker paging
 * follows the same pattern with its own set, page counter and request flag, while image downloads
 * share in-flight LiveData through key-indexed maps that release disposes.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;

import base.BaseViewModel;

import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterial2;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResMaterialList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicSystemMaterial;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResPicSystemMaterialList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerBgTemplate;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerBgTemplateList;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResStickerTemplateCategory;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResTag2;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkData;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResWorkDataList;
import com.iflytek.ultraplot.core.constants.pojo.BasePojo1;
import com.iflytek.ultraplot.core.constants.pojo.CustomLiveData;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;
import com.iflytek.ultraplot.core.constants.pojo.TabDataItem;
import com.iflytek.ultraplot.core.database.tables.RoomWorkDataTb;
import com.iflytek.ultraplot.core.network.base.BaseDto;
import com.iflytek.ultraplot.core.network.base.BaseRepoCallback;
import com.iflytek.ultraplot.function.ai_person.activity.AiPersonActivity;

import app.util2.DateUtils;
import app.util2.SpUtils;

import base.DisposableUtils;

import app.network.ApiException;

import io.reactivex.disposables.Disposable;

import app.repo.FileRepository;
import app.repo.ImageRepository2;
import app.repo.StickerRepository;
import app.repo.WorkRepository;

import app.res.StringIds;

import app.storage.FileUtils;

import app.util.FileHelper;
import app.util.StatsReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MineViewModel extends BaseViewModel {
   /**
    * Its class declares only constructors, so this instance carries no state.
    */
   public static final MineViewModel.Companion Companion = new MineViewModel.Companion((DefaultConstructorMarker)null);
   /**
    * The writable source behind personMode. setPersonMode is its only writer and skips equal
    * values, so observers see only real mode changes.
    */
   public final CustomLiveData<Integer> personModeLive;
   /**
    * Same object as personModeLive, typed as LiveData so outside code observes the mode through it
    * rather than through the writable field.
    */
   public final LiveData<Integer> personMode;
   /**
    * flag, page and index each pair a writable CustomLiveData with a LiveData view of the same
    * object. They are written only through postFlag, updatePage and updateIndex, which hand the
    * write to runOnMain.
    */
   public final CustomLiveData<Boolean> flagLive;
   public final LiveData<Boolean> flag;
   public final CustomLiveData<Integer> pageLive;
   public final LiveData<Integer> page;
   public final CustomLiveData<Integer> indexLive;
   public final LiveData<Integer> index;
   /**
    * Carries (total, snapshot of listItems) for whichever list tab is loading. total is the
    * server's count, or the local item count after the offline fallback for works. A null list
    * marks a failed load.
    */
   public final CustomLiveData<Pair<Integer, List<ImageDataItem>>> imageListLive;
   /**
    * Same object as imageListLive under a second name. Both are CustomLiveData, so either name can
    * be observed or written.
    */
   public final CustomLiveData<Pair<Integer, List<ImageDataItem>>> imageList;
   /**
    * Pair of menu type and that menu's child tabs, so an observer can discard tabs built for
    * another menu. A failed load publishes an empty list here, never null.
    */
   public final CustomLiveData<Pair<String, List<TabDataItem>>> tabListLive;
   public final CustomLiveData<Pair<String, List<TabDataItem>>> tabList;
   /**
    * Top-level sticker categories turned into tabs keyed by menu type. It is written only when a
    * category load succeeds.
    */
   public final CustomLiveData<List<TabDataItem>> categoryTabsLive;
   public final CustomLiveData<List<TabDataItem>> categoryTabs;
   /**
    * True while loadStickerCategories waits. Its onComplete sets it back to false whether or not
    * the load worked.
    */
   public final CustomLiveData<Boolean> categoryLoading;
   /**
    * Pair of the menuType_categoryKey key and a snapshot of the accumulated stickerItems. The list
    * is null when a page failed.
    */
   public final CustomLiveData<Pair<String, List<ImageDataItem>>> stickerImageLive;
   public final CustomLiveData<Pair<String, List<ImageDataItem>>> stickerImages;
   /**
    * Pair of the requested template id and its data. Null data means the id was empty or the fetch
    * failed.
    */
   public final CustomLiveData<Pair<String, DtoResStickerBgTemplate>> stickerTemplateLive;
   public final CustomLiveData<Pair<String, DtoResStickerBgTemplate>> stickerTemplate;
   /**
    * stickerLoading is written as the negation of the reset argument when a request starts and
    * cleared when the reply is handled. stickerHasMore stops further paging once false.
    * stickerFinished is true after a failed page.
    */
   public final CustomLiveData<Boolean> stickerLoading;
   public final CustomLiveData<Boolean> stickerHasMore;
   public final CustomLiveData<Boolean> stickerFinished;
   /**
    * Accumulates sticker items across pages in arrival order. Duplicates are screened by a manual
    * id comparison before insertion, not by the set's own equality.
    */
   public final LinkedHashSet<ImageDataItem> stickerItems;
   /**
    * Next sticker page to request, starting at 1. It advances only after a successful reply, so a
    * failure retries the same page.
    */
   public int stickerPage;
   /**
    * Set while a sticker page is in flight. A second loadStickerList call is ignored until the
    * reply clears it.
    */
   public boolean stickerRequesting;
   /**
    * Shared item set for works, AI materials and generation history. Insertion order is display
    * order, and reloadAfterDelete derives page numbers from positions in it.
    */
   public final LinkedHashSet<ImageDataItem> listItems;
   /**
    * Items per page for works, generation history and the single-page reloads. loadAiMaterials
    * pages by 40 instead.
    */
   public final int pageSize;
   /**
    * Next list page to request. resetList sets it to 1 and each successful paged load advances it
    * by one.
    */
   public int listPage;
   /**
    * listLoading is set from the reset argument when a load starts and cleared when it ends.
    * listError is true after a failed load. listHasMore false makes loadWorkList return without a
    * request.
    */
   public final CustomLiveData<Boolean> listLoading;
   public final CustomLiveData<Boolean> listError;
   public final CustomLiveData<Boolean> listHasMore;
   /**
    * Blocks overlapping list loads. loadWorkList sets it; the loader's callback or resetList
    * clears it.
    */
   public boolean listRefreshing;
   // Counts resetList calls. A list load keeps the count it started with and drops its answer once a
   // reset (another tab, type or tag) has cleared the list since, as the tabs share listItems.
   public int listResets;
   /**
    * Last known total for the current list: the server total, the local count after the works
    * fallback, or 0 after a failed history or material load.
    */
   public int totalCount;
   /**
    * Object-id downloads in flight, keyed by buildCacheKey, so repeated calls for the same key
    * share one LiveData. An entry is removed once its download succeeds or fails.
    */
   public final Map<String, CustomLiveData<Pair<Integer, String>>> objectCache;
   /**
    * Subscriptions of those downloads under the same keys. They are kept so removeObjectCaches and
    * release can dispose them.
    */
   public final Map<String, Disposable> objectDisposables;
   /**
    * URL downloads in flight, keyed by buildCacheKey over the derived file name. Only non-empty
    * URLs are entered here.
    */
   public final Map<String, CustomLiveData<Pair<Integer, String>>> urlCache;
   /**
    * Subscriptions for cacheable URL downloads. ImageUrlCallback.onSubscribe fills this map and
    * release disposes what is left.
    */
   public final Map<String, Disposable> urlDisposables;

   /**
    * Each read-only field aliases its writable CustomLiveData. stickerPage and listPage start at 1
    * and pageSize at 20; the flags and counters keep their default false or 0, and every LiveData
    * starts without a value.
    */
   public MineViewModel() {
      this.personModeLive = new CustomLiveData();
      this.personMode = (LiveData)this.personModeLive;
      this.flagLive = new CustomLiveData();
      this.flag = (LiveData)this.flagLive;
      this.pageLive = new CustomLiveData();
      this.page = (LiveData)this.pageLive;
      this.indexLive = new CustomLiveData();
      this.index = (LiveData)this.indexLive;
      this.imageListLive = new CustomLiveData();
      this.imageList = this.imageListLive;
      this.tabListLive = new CustomLiveData();
      this.tabList = this.tabListLive;
      this.categoryTabsLive = new CustomLiveData();
      this.categoryTabs = this.categoryTabsLive;
      this.categoryLoading = new CustomLiveData();
      this.stickerImageLive = new CustomLiveData();
      this.stickerImages = this.stickerImageLive;
      this.stickerTemplateLive = new CustomLiveData();
      this.stickerTemplate = this.stickerTemplateLive;
      this.stickerLoading = new CustomLiveData();
      this.stickerHasMore = new CustomLiveData();
      this.stickerFinished = new CustomLiveData();
      this.stickerItems = new LinkedHashSet();
      this.stickerPage = 1;
      this.listItems = new LinkedHashSet();
      this.pageSize = 20;
      this.listPage = 1;
      this.listLoading = new CustomLiveData();
      this.listError = new CustomLiveData();
      this.listHasMore = new CustomLiveData();
      this.objectCache = (Map)(new LinkedHashMap());
      this.objectDisposables = (Map)(new LinkedHashMap());
      this.urlCache = (Map)(new LinkedHashMap());
      this.urlDisposables = (Map)(new LinkedHashMap());
   }

   public static final void applyPage(MineViewModel viewModel, int page) {
      Intrinsics.checkNotNullParameter(viewModel, "this$0");
      // Runs inside the lambda that updatePage hands to runOnMain.
      viewModel.pageLive.setValue(page);
   }

   public final void updatePage(int page) {
      // The current value is read on the calling thread. A page is posted when no value was ever
      // set or when it differs; an equal page is dropped without notifying observers.
      Integer current = (Integer)this.pageLive.getValue();
      if (current == null || page != current) {
         this.runOnMain(() -> applyPage(this, page));
      }
   }

   public static final void applyIndex(MineViewModel viewModel, int index) {
      Intrinsics.checkNotNullParameter(viewModel, "this$0");
      viewModel.indexLive.setValue(index);
   }

   public final void updateIndex(int index) {
      Integer current = (Integer)this.indexLive.getValue();
      // Same rule as updatePage: a null or different selection state is posted through runOnMain,
      // and an equal one is ignored.
      if (current == null || index != current) {
         this.runOnMain(() -> applyIndex(this, index));
      }
   }

   public final void setPersonMode(int mode) {
      // Nothing happens when the mode equals the current value. The first call, with no value set
      // yet, always proceeds.
      Integer current = (Integer)this.personModeLive.getValue();
      if (current == null || mode != current) {
         // Only modes 0 and 1 report a stats event; any other mode is still persisted and
         // published.
         if (mode == 0) {
            StatsReporter.INSTANCE.trackEvent("new_year_IP", StringIds.new_year_IP, StringIds.new_year_IP_desc);
         } else if (mode == 1) {
            StatsReporter.INSTANCE.trackEvent("IP_to_new_year", StringIds.IP_to_new_year, StringIds.IP_to_new_year_desc);
         }

         // The mode is written under sp_key_person_user_mode only when it differs from
         // AiPersonActivity.Companion.getUserMode, which avoids a redundant write when the two
         // already agree.
         if (AiPersonActivity.Companion.getUserMode() != mode) {
            SpUtils.getDefault().putInt("sp_key_person_user_mode", mode);
         }

         // setValue is called directly here, not through runOnMain as updatePage and postFlag do.
         this.personModeLive.setValue(mode);
      }
   }

   public final String keyPrefix(String objectId) {
      // The trailing underscore separates the object id from the rest of the key, so
      // removeObjectCaches can find every key of one id by prefix.
      return objectId + "_";
   }

   public final String buildCacheKey(String objectId, String dir, boolean useCache) {
      String prefix = this.keyPrefix(objectId);
      String dirPart = dir;
      if (dir == null) {
         dirPart = "";
      }

      // Example: objectId abc, dir null and useCache true give abc__true. The flag keeps a fixed
      // and an unfixed download of the same file apart.
      return prefix + dirPart + "_" + useCache;
   }

   public final void removeObjectCaches(List<String> objectIds) {
      Intrinsics.checkNotNullParameter(objectIds, "objectIds");
      for (String objectId : objectIds) {
         List<String> matchedKeys = new ArrayList<>();
         // Matching keys are gathered first and removed in a second loop, because removing entries
         // from a LinkedHashMap while iterating its key set throws
         // ConcurrentModificationException.
         for (String key : this.objectDisposables.keySet()) {
            if (StringsKt.startsWith(key, this.keyPrefix(objectId), false)) {
               matchedKeys.add(key);
            }
         }

         for (String targetKey : matchedKeys) {
            // The subscription is disposed, then both maps lose the key, so the next request for
            // this id starts a new download instead of reusing the old LiveData.
            DisposableUtils.dispose(this.objectDisposables.get(targetKey));
            this.objectDisposables.remove(targetKey);
            this.objectCache.remove(targetKey);
         }
      }
   }

   public final void postClearFileCache(List<String> list) {
      // Deletion runs through runOnIo and the method returns before it finishes.
      this.runOnIo(() -> clearFileCache(list));
   }

   public static final void clearFileCache(List list) {
      // Called only from the runOnIo lambda of postClearFileCache.
      FileRepository.helper.deleteCachedFiles(list);
   }

   public final void postClearFileCacheById(String objectId) {
      this.runOnIo(() -> clearFileCacheById(objectId));
   }

   public static final void clearFileCacheById(String objectId) {
      // Called only from the runOnIo lambda of postClearFileCacheById.
      FileRepository.helper.deleteCachedFile(objectId);
   }

   // Reloads only the affected page when all deleted items sat on the last loaded page, otherwise reloads from the start.
   // Generation history always reloads from the start.
   public final void reloadAfterDelete(int mode, int aiType, List<String> ids, String tag) {
      Intrinsics.checkNotNullParameter(tag, "tag");
      // Null or empty ids do nothing: no item is removed and nothing is reloaded.
      if (ids != null && !ids.isEmpty()) {
         // Only the positions of the first and last given ids decide the page range. Ids between
         // them are removed from the kept list but are not located.
         String firstId = CollectionsKt.first(ids);
         String lastId = CollectionsKt.last(ids);
         List<ImageDataItem> oldList = CollectionsKt.toList(this.listItems);
         List<ImageDataItem> newList = new ArrayList<>();
         int oldSize = oldList.size();
         int firstPage = 1;
         int lastPage = 1;

         // Pages count from 1 with pageSize 20, so index 41 gives 41 / 20 + 1 = 3. An id that is
         // not found leaves its page at the default 1.
         for (int i = 0; i < oldSize; ++i) {
            ImageDataItem item = oldList.get(i);
            if (Intrinsics.areEqual(firstId, item.id)) {
               firstPage = i / this.pageSize + 1;
            }

            if (Intrinsics.areEqual(lastId, item.id)) {
               lastPage = i / this.pageSize + 1;
            }

            if (!ids.contains(item.id)) {
               newList.add(item);
            }
         }

         // When every deleted item sat on the last loaded page, the kept items are written back and
         // only that page is requested again. Items already present by id are skipped during the
         // merge, so the reload only fills the gaps.
         if (firstPage == lastPage && firstPage * this.pageSize >= oldSize) {
            // Example: 45 items loaded and ids deleted at indices 41 and 43. Both pages are 3 and
            // 3 * 20 = 60 >= 45, so page 3 alone is refetched. With deleted ids at 5 and 43 the
            // pages differ, and with both at index 2 and 5 page 1 fails 20 >= 45, so the list
            // resets.
            this.listItems.clear();
            this.listItems.addAll(newList);
            // Mode 0 refetches one works page; any mode other than 0 and 2 refetches one AI
            // material page with the same page number.
            if (mode == 0) {
               this.loadWorkPage(firstPage);
            } else if (mode == 2) {
               this.resetList(mode, aiType, tag);
            } else {
               this.loadAiMaterialPage(mode, aiType, firstPage);
            }
         } else {
            // Deletions across pages, or before the last loaded page, shift every later page on
            // the server, so the list is cleared and loaded again from page 1.
            this.resetList(mode, aiType, tag);
         }
      }
   }

   public final String buildMenuKey(String menuType, String categoryKey) {
      Intrinsics.checkNotNullParameter(menuType, "menuType");
      Intrinsics.checkNotNullParameter(categoryKey, "categoryKey");
      // Keys sticker replies so an observer can tell which menu and category a result belongs to;
      // for example featured and abc give featured_abc.
      return menuType + "_" + categoryKey;
   }

   public final DtoResStickerTemplateCategory findCategory(String menuType, List<DtoResStickerTemplateCategory> categories) {
      String targetId;
      // Maps the menu type to its top-level category id: background to 1, mine_sticker to 2,
      // featured to 3. Any other value gives null.
      switch(menuType.hashCode()) {
      case -1332194002:
         if (menuType.equals("background")) {
            targetId = "1";
         } else {
            targetId = null;
         }
         break;
      case -354168495:
         if (menuType.equals("mine_sticker")) {
            targetId = "2";
         } else {
            targetId = null;
         }
         break;
      case -290659282:
         if (menuType.equals("featured")) {
            targetId = "3";
         } else {
            targetId = null;
         }
         break;
      default:
         targetId = null;
      }

      // The first category whose id equals the target wins, and null means none matched. With a
      // null target, a category whose own id is null would match.
      for (DtoResStickerTemplateCategory category : categories) {
         if (Intrinsics.areEqual(category.getId(), targetId)) {
            return category;
         }
      }

      return null;
   }

   public final List<TabDataItem> buildTabs(String menuType, List<DtoResStickerTemplateCategory> categories) {
      DtoResStickerTemplateCategory category = this.findCategory(menuType, categories);
      List<TabDataItem> result;
      // An unknown menu or a missing category yields an empty tab list, never null.
      if (category == null) {
         result = CollectionsKt.emptyList();
      } else {
         List<DtoResStickerTemplateCategory> children = category.getChildren();
         if (children == null) {
            children = CollectionsKt.emptyList();
         }

         // Children are ordered by their sort value through CategorySortComparator; compareValues
         // places null sort values first.
         List<DtoResStickerTemplateCategory> sorted = CollectionsKt.sortedWith(children, new CategorySortComparator());
         List<TabDataItem> tabs = new ArrayList<>();

         for (DtoResStickerTemplateCategory child : sorted) {
            TabDataItem tab = null;
            String id = child.getId();
            if (id == null) {
               id = "";
            }

            String name = child.getName();
            if (name == null) {
               name = "";
            }

            // A child with a missing or empty id or name is dropped. Each kept child becomes a tab
            // named by its name and keyed by its id.
            if (id.length() != 0 && name.length() != 0) {
               tab = new TabDataItem(name, id, (String)null, false, 0, 0, (Integer)null, (String)null, 252, (DefaultConstructorMarker)null);
            }

            if (tab != null) {
               tabs.add(tab);
            }
         }

         result = tabs;
      }

      return result;
   }

   public final String mapTagId(String id) {
      String menuType;
      // Inverse of findCategory's mapping: 1 to background, 2 to mine_sticker, 3 to featured.
      // Anything else maps to null.
      switch(id.hashCode()) {
      case 49:
         if (id.equals("1")) {
            menuType = "background";
            break;
         }

         menuType = null;
         break;
      case 50:
         if (id.equals("2")) {
            menuType = "mine_sticker";
            break;
         }

         menuType = null;
         break;
      case 51:
         if (id.equals("3")) {
            menuType = "featured";
            break;
         }

         menuType = null;
         break;
      default:
         menuType = null;
      }

      return menuType;
   }

   public final List<TabDataItem> buildCategoryTabs(List<DtoResStickerTemplateCategory> categories) {
      // Top-level categories are sorted by sort value. Each one then becomes a tab keyed by its
      // menu type instead of its id, so a tab key can go straight to loadStickerCategories or
      // buildTabs.
      List<DtoResStickerTemplateCategory> sorted = CollectionsKt.sortedWith(categories, new CategorySortOrderComparator());
      List<TabDataItem> tabs = new ArrayList<>();

      for (DtoResStickerTemplateCategory category : sorted) {
         TabDataItem tab = null;
         String id = category.getId();
         id = id == null ? "" : id;
         String nameStr = category.getName();
         if (nameStr == null) {
            nameStr = "";
         }

         String mapped = this.mapTagId(id);
         // Example: id 2 named Stickers becomes a tab Stickers keyed mine_sticker. Id 4 maps to
         // null and is dropped, as is any category with an empty name.
         if (mapped != null && mapped.length() != 0 && nameStr.length() != 0) {
            tab = new TabDataItem(nameStr, mapped, (String)null, false, 0, 0, (Integer)null, (String)null, 252, (DefaultConstructorMarker)null);
         }

         if (tab != null) {
            tabs.add(tab);
         }
      }

      return tabs;
   }

   public final CustomLiveData<List<TabDataItem>> loadTagList() {
      // Returns a fresh LiveData on each call, which TagListCallback fills with tag tabs or null.
      // Without a registered WorkRepository it never receives a value.
      CustomLiveData<List<TabDataItem>> liveData = new CustomLiveData<>();
      WorkRepository repo = (WorkRepository)this.getRepository(WorkRepository.class);
      if (repo != null) {
         repo.getGenerationHistoryTags((BaseRepoCallback)new TagListCallback(liveData));
      }

      return liveData;
   }

   public final CustomLiveData<Boolean> getCategoryLoading() {
      return this.categoryLoading;
   }

   public final CustomLiveData<Boolean> getStickerLoading() {
      return this.stickerLoading;
   }

   public final CustomLiveData<Boolean> getStickerFinished() {
      return this.stickerFinished;
   }

   public final CustomLiveData<Boolean> getStickerHasMore() {
      return this.stickerHasMore;
   }

   public final Pair<File, File> getStickerCacheDirs(String menuType) {
      // Background templates use their own pair of cache directories; every other menu type uses
      // the material directories. The pair holds the main directory first and the thumbnail
      // directory second.
      return Intrinsics.areEqual(menuType, "background") ? TuplesKt.to(FileUtils.getBgTemplateDir(), FileUtils.getBgTemplateThumbDir()) : TuplesKt.to(FileUtils.getMaterialDir(), FileUtils.getMaterialThumbDir());
   }

   public final void loadStickers(String menuType, String categoryKey) {
      Intrinsics.checkNotNullParameter(menuType, "menuType");
      Intrinsics.checkNotNullParameter(categoryKey, "categoryKey");
      // Loads the next page of the current menu without clearing anything. reset true means
      // stickerLoading is set to false when the request starts.
      this.loadStickerList(menuType, categoryKey, true);
   }

   public final void switchStickerMenu(String menuType, String categoryKey) {
      Intrinsics.checkNotNullParameter(menuType, "menuType");
      Intrinsics.checkNotNullParameter(categoryKey, "categoryKey");
      // Clears the accumulated items and paging state before loading page 1 of the new menu. reset
      // false means stickerLoading is set to true for this request.
      this.stickerItems.clear();
      this.stickerPage = 1;
      this.stickerRequesting = false;
      // stickerHasMore has to be true again here, or loadStickerList would stop at its first
      // check.
      this.stickerHasMore.setValue(Boolean.TRUE);
      this.stickerFinished.setValue(Boolean.FALSE);
      this.loadStickerList(menuType, categoryKey, false);
   }

   public final void loadStickerList(final String menuType, String categoryKey, boolean reset) {
      // A never-set stickerHasMore is null, which does not equal FALSE, so the very first load
      // goes ahead.
      Object hasMore = this.stickerHasMore.getValue();
      Boolean no = Boolean.FALSE;
      // No more pages: only the loading indicator is cleared and no request is made.
      if (Intrinsics.areEqual(hasMore, no)) {
         this.stickerLoading.setValue(no);
      } else if (!this.stickerRequesting) {
         this.stickerRequesting = true;
         this.stickerLoading.setValue(!reset);
         StickerRepository repo = (StickerRepository)this.getRepository(StickerRepository.class);
         final String cacheKey = this.buildMenuKey(menuType, categoryKey);
         // Background menus page through sticker background templates and all other menus through
         // system materials. Both branches request 40 items per page.
         if (Intrinsics.areEqual(menuType, "background")) {
            if (repo != null) {
               BaseRepoCallback<BaseDto<DtoResStickerBgTemplateList>> callback = new BaseRepoCallback<BaseDto<DtoResStickerBgTemplateList>>() {
                  private boolean success;

                  @Override
                  public boolean onFail(ApiException e) {
                     Intrinsics.checkNotNullParameter(e, "e");
                     return true;
                  }

                  @Override
                  public void onSuccess(BaseDto<DtoResStickerBgTemplateList> data) {
                     Intrinsics.checkNotNullParameter(data, "data");
                     // A reply whose isSuccess is false leaves success unset, so onComplete
                     // publishes a failure for it.
                     if (data.isSuccess()) {
                        this.success = true;
                        DtoResStickerBgTemplateList result = data.data;
                        List<DtoResStickerBgTemplate> items = result != null ? result.getStickerBgTemplateList() : null;
                        if (items == null) {
                           items = CollectionsKt.emptyList();
                        }

                        for (DtoResStickerBgTemplate template : items) {
                           ImageDataItem item = new ImageDataItem();
                           String id = template.getId();
                           if (id == null) {
                              id = "";
                           }

                           item.id = id;
                           String name = template.getName();
                           if (name == null) {
                              name = "";
                           }

                           item.setImgName(name);
                           String thumbnailUrl = template.getThumbnailUrl();
                           item.setThumbUrl(thumbnailUrl == null ? "" : thumbnailUrl);
                           String imageUrl3x4 = template.getImageUrl3x4();
                           if (imageUrl3x4 == null) {
                              imageUrl3x4 = "";
                           }

                           item.setImgUrl2(imageUrl3x4);
                           String imageUrl9x16 = template.getImageUrl9x16();
                           if (imageUrl9x16 == null) {
                              imageUrl9x16 = "";
                           }

                           item.setImgUrl3(imageUrl9x16);
                           item.setVipBo(template.getVipOnly());
                           ImageDataItem existing = null;
                           // Linear search by id over everything collected so far. A template
                           // already present is skipped, so overlapping pages never add an item
                           // twice.
                           for (ImageDataItem stickerItem : MineViewModel.this.stickerItems) {
                              if (Intrinsics.areEqual(stickerItem.id, template.getId())) {
                                 existing = stickerItem;
                                 break;
                              }
                           }

                           if (existing == null) {
                              // Only new items get an image path. The local file in the main cache
                              // directory is preferred, then the thumbnail directory, otherwise
                              // the path stays empty. Both lookups search for the thumbnail URL.
                              Pair<File, File> cacheDirs = MineViewModel.this.getStickerCacheDirs(menuType);
                              File cacheDir = cacheDirs.getFirst();
                              String cachedUrl = FileHelper.findFile$default(thumbnailUrl, cacheDir != null ? cacheDir.getAbsolutePath() : null, false, (String)null, false, 28, (Object)null);
                              File thumbDir = cacheDirs.getSecond();
                              String thumbUrl = FileHelper.findFile$default(thumbnailUrl, thumbDir != null ? thumbDir.getAbsolutePath() : null, false, (String)null, false, 28, (Object)null);
                              String imgUrl = "";
                              if (cachedUrl != null && cachedUrl.length() != 0) {
                                 imgUrl = cachedUrl;
                              } else if (thumbUrl != null && thumbUrl.length() != 0) {
                                 imgUrl = thumbUrl;
                              }

                              item.imgUrl = imgUrl;
                              MineViewModel.this.stickerItems.add(item);
                           }
                        }

                        // Publishes a copy of the whole accumulated set, keyed by menu and
                        // category, so the observer replaces its list rather than appending to it.
                        MineViewModel.this.stickerImageLive.setValue(TuplesKt.to(cacheKey, CollectionsKt.toList(MineViewModel.this.stickerItems)));
                        long total = result != null ? result.getTotal() : 0L;
                        // Example: total 100 at page 1 gives 100 > 40, so more pages remain. At
                        // page 3, 100 > 120 is false and paging stops. The page then advances and
                        // the request flag clears.
                        MineViewModel.this.getStickerHasMore().setValue(total > MineViewModel.this.stickerPage * 40);
                        MineViewModel.this.stickerPage = MineViewModel.this.stickerPage + 1;
                        MineViewModel.this.getStickerLoading().setValue(Boolean.FALSE);
                        MineViewModel.this.stickerRequesting = false;
                     }
                  }

                  @Override
                  public void onComplete() {
                     super.onComplete();
                     // A failure publishes a null list under the same key and frees the request
                     // flag. stickerPage is not advanced, so the next call retries the same page.
                     if (!this.success) {
                        MineViewModel.this.stickerImageLive.setValue(TuplesKt.to(cacheKey, null));
                        MineViewModel.this.getStickerLoading().setValue(Boolean.FALSE);
                        MineViewModel.this.stickerRequesting = false;
                     }

                     // stickerFinished ends up true after a failure and false after a success.
                     MineViewModel.this.getStickerFinished().setValue(!this.success);
                  }
               };
               // The request uses stickerPage as it stands now; only the success path in the
               // callback increments it.
               repo.fetchStickerBgTemplateList(categoryKey, this.stickerPage, 40, callback);
            }
         } else if (repo != null) {
            BaseRepoCallback<BaseDto<DtoResPicSystemMaterialList>> callback = new BaseRepoCallback<BaseDto<DtoResPicSystemMaterialList>>() {
               private boolean success;

               @Override
               public boolean onFail(ApiException e) {
                  Intrinsics.checkNotNullParameter(e, "e");
                  return true;
               }

               @Override
               public void onSuccess(BaseDto<DtoResPicSystemMaterialList> data) {
                  Intrinsics.checkNotNullParameter(data, "data");
                  if (data.isSuccess()) {
                     this.success = true;
                     DtoResPicSystemMaterialList result = data.data;
                     List<DtoResPicSystemMaterial> items = result != null ? result.getSystemMaterialsList() : null;
                     if (items == null) {
                        items = CollectionsKt.emptyList();
                     }

                     for (DtoResPicSystemMaterial material : items) {
                        ImageDataItem item = new ImageDataItem();
                        String id = material.getId();
                        if (id == null) {
                           id = "";
                        }

                        item.id = id;
                        String materialUrl = material.getMaterialUrl();
                        if (materialUrl == null) {
                           materialUrl = "";
                        }

                        // A system material has a single URL. It serves as the thumbnail and as
                        // the search name for both local lookups below.
                        item.setThumbUrl(materialUrl);
                        item.setVipBo(material.getVipOnly());
                        ImageDataItem existing = null;
                        for (ImageDataItem stickerItem : MineViewModel.this.stickerItems) {
                           if (Intrinsics.areEqual(stickerItem.id, material.getId())) {
                              existing = stickerItem;
                              break;
                           }
                        }

                        if (existing == null) {
                           Pair<File, File> cacheDirs = MineViewModel.this.getStickerCacheDirs(menuType);
                           String sourceUrl = material.getMaterialUrl();
                           File cacheDir = cacheDirs.getFirst();
                           String cachedUrl = FileHelper.findFile$default(sourceUrl, cacheDir != null ? cacheDir.getAbsolutePath() : null, false, (String)null, false, 28, (Object)null);
                           String thumbSourceUrl = material.getMaterialUrl();
                           File thumbDir = cacheDirs.getSecond();
                           String thumbUrl = FileHelper.findFile$default(thumbSourceUrl, thumbDir != null ? thumbDir.getAbsolutePath() : null, false, (String)null, false, 28, (Object)null);
                           String imgUrl = "";
                           if (cachedUrl != null && cachedUrl.length() != 0) {
                              imgUrl = cachedUrl;
                           } else if (thumbUrl != null && thumbUrl.length() != 0) {
                              imgUrl = thumbUrl;
                           }

                           item.imgUrl = imgUrl;
                           MineViewModel.this.stickerItems.add(item);
                        }
                     }

                     MineViewModel.this.stickerImageLive.setValue(TuplesKt.to(cacheKey, CollectionsKt.toList(MineViewModel.this.stickerItems)));
                     long total = result != null ? result.getTotal() : 0L;
                     MineViewModel.this.getStickerHasMore().setValue(total > MineViewModel.this.stickerPage * 40);
                     MineViewModel.this.stickerPage = MineViewModel.this.stickerPage + 1;
                     MineViewModel.this.getStickerLoading().setValue(Boolean.FALSE);
                     MineViewModel.this.stickerRequesting = false;
                  }
               }

               @Override
               public void onComplete() {
                  super.onComplete();
                  if (!this.success) {
                     MineViewModel.this.stickerImageLive.setValue(TuplesKt.to(cacheKey, null));
                     MineViewModel.this.getStickerLoading().setValue(Boolean.FALSE);
                     MineViewModel.this.stickerRequesting = false;
                  }

                  MineViewModel.this.getStickerFinished().setValue(!this.success);
               }
            };
            // Same paging, merge and failure rules as the background branch, using the system
            // material API.
            repo.fetchSystemMaterials(categoryKey, this.stickerPage, 40, callback);
         }
      }
   }

   public final void loadStickerTemplate(final String id) {
      Intrinsics.checkNotNullParameter(id, "id");
      // An empty id publishes a null template at once, without any request.
      if (id.length() == 0) {
         this.stickerTemplateLive.setValue(TuplesKt.to(id, null));
      } else {
         StickerRepository repo = (StickerRepository)this.getRepository(StickerRepository.class);
         if (repo != null) {
            BaseRepoCallback<BaseDto<DtoResStickerBgTemplate>> callback = new BaseRepoCallback<BaseDto<DtoResStickerBgTemplate>>() {
               private boolean success;

               @Override
               public void onSuccess(BaseDto<DtoResStickerBgTemplate> data) {
                  Intrinsics.checkNotNullParameter(data, "data");
                  if (data.isSuccess()) {
                     this.success = true;
                     // The result is paired with the requested id, so an observer can ignore
                     // templates it is no longer waiting for.
                     MineViewModel.this.stickerTemplateLive.setValue(TuplesKt.to(id, data.data));
                  }
               }

               @Override
               public void onComplete() {
                  super.onComplete();
                  // A failed request or an unsuccessful reply publishes the id with null data.
                  if (!this.success) {
                     MineViewModel.this.stickerTemplateLive.setValue(TuplesKt.to(id, null));
                  }
               }

               @Override
               public boolean onFail(ApiException e) {
                  Intrinsics.checkNotNullParameter(e, "e");
                  return true;
               }
            };
            repo.fetchStickerBgTemplate(id, callback);
         }
      }
   }

   public final void loadStickerCategories(final String menuType) {
      Intrinsics.checkNotNullParameter(menuType, "menuType");
      // categoryLoading is set to true before the repository is looked up, and the callback's
      // onComplete sets it back to false.
      this.categoryLoading.setValue(Boolean.TRUE);
      StickerRepository repo = (StickerRepository)this.getRepository(StickerRepository.class);
      if (repo != null) {
         BaseRepoCallback<BaseDto<List<DtoResStickerTemplateCategory>>> callback = new BaseRepoCallback<BaseDto<List<DtoResStickerTemplateCategory>>>() {
            private boolean success;

            @Override
            public void onSuccess(BaseDto<List<DtoResStickerTemplateCategory>> data) {
               Intrinsics.checkNotNullParameter(data, "data");
               if (data.isSuccess()) {
                  this.success = true;
                  List<DtoResStickerTemplateCategory> categories = data.data;
                  if (categories == null) {
                     categories = CollectionsKt.emptyList();
                  }

                  // One reply feeds both the top-level category tabs and the child tabs of the
                  // requested menu, each built from the same category tree.
                  MineViewModel.this.categoryTabsLive.setValue(MineViewModel.this.buildCategoryTabs(categories));
                  MineViewModel.this.tabListLive.setValue(TuplesKt.to(menuType, MineViewModel.this.buildTabs(menuType, categories)));
               }
            }

            @Override
            public void onComplete() {
               super.onComplete();
               if (!this.success) {
                  // On failure only tabList is updated, with an empty list; categoryTabs keeps
                  // whatever value it had.
                  MineViewModel.this.tabListLive.setValue(TuplesKt.to(menuType, CollectionsKt.emptyList()));
               }

               MineViewModel.this.getCategoryLoading().setValue(Boolean.FALSE);
            }

            @Override
            public boolean onFail(ApiException e) {
               Intrinsics.checkNotNullParameter(e, "e");
               return true;
            }
         };
         repo.fetchStickerCategoryTree((BaseRepoCallback)callback);
      }
   }

   @Override
   public void initRepositories() {
      // Registers the four repositories that getRepository later finds by class. Each loader
      // checks for null and skips its request if its repository is missing.
      this.addRepository(new WorkRepository());
      this.addRepository(new FileRepository());
      this.addRepository(new ImageRepository2());
      this.addRepository(new StickerRepository());
   }

   @Override
   public String getTag() {
      return "MineViewModel";
   }

   public final void resetList(int mode, int aiType, String tag) {
      Intrinsics.checkNotNullParameter(tag, "tag");
      this.listItems.clear();
      this.listResets++;
      // Order matters: listRefreshing false lets loadWorkList pass its overlap check, and
      // listHasMore true lets it pass its end-of-list check.
      this.listRefreshing = false;
      this.listError.setValue(Boolean.FALSE);
      this.listHasMore.setValue(Boolean.TRUE);
      this.listPage = 1;
      // reset false means listLoading is set to true for this first page.
      this.loadWorkList(mode, false, aiType, tag);
   }

   public final LiveData<Pair<Integer, String>> loadObjectImage(final String objectId, final String dir, boolean normal, final int type, boolean fixed) {
      Intrinsics.checkNotNullParameter(objectId, "objectId");
      final String cacheKey = this.buildCacheKey(objectId, dir, fixed);
      // A download already running for the same key returns its LiveData, so several views asking
      // for one image share one request.
      CustomLiveData<Pair<Integer, String>> existing = this.objectCache.get(cacheKey);
      if (existing != null) {
         return existing;
      } else {
         final CustomLiveData<Pair<Integer, String>> liveData = new CustomLiveData<>();
         FileRepository repo = (FileRepository)this.getRepository(FileRepository.class);
         // The entry is stored before the request starts, so a call made while the request runs
         // finds it.
         this.objectCache.put(cacheKey, liveData);
         if (repo != null) {
            BaseRepoCallback<List<String>> callback = new BaseRepoCallback<List<String>>() {
               @Override
               public void onSubscribe(Disposable d) {
                  Intrinsics.checkNotNullParameter(d, "d");
                  // Records the subscription so removeObjectCaches or release can dispose it.
                  MineViewModel.this.objectDisposables.put(cacheKey, d);
               }

               @Override
               public void onSuccess(List<String> data) {
                  Intrinsics.checkNotNullParameter(data, "data");
                  // The result path is found by looking up the object id in dir on disk, not taken
                  // from the callback's list. The pair's first value echoes type, so observers can
                  // tell requests apart.
                  String url = FileHelper.findFile$default(objectId, dir, false, (String)null, false, 28, (Object)null);
                  liveData.setValue(TuplesKt.to(type, url));
                  // Removing the key after delivery means the next call for this image starts a
                  // new download. The LiveData already handed out keeps its value for existing
                  // observers.
                  MineViewModel.this.objectCache.remove(cacheKey);
                  MineViewModel.this.objectDisposables.remove(cacheKey);
               }

               @Override
               public boolean onFail(ApiException e) {
                  Intrinsics.checkNotNullParameter(e, "e");
                  // A failure delivers type with a null path and clears the key the same way.
                  liveData.setValue(TuplesKt.to(type, null));
                  MineViewModel.this.objectCache.remove(cacheKey);
                  MineViewModel.this.objectDisposables.remove(cacheKey);
                  return true;
               }
            };
            // A one-item batch: the pair holds the normal flag and the object id.
            repo.downloadImageFilesByObjectIds(CollectionsKt.listOf(new Pair<>(normal, objectId)), dir, fixed, (BaseRepoCallback)callback);
         }

         return liveData;
      }
   }

   /**
    * Kotlin default-argument bridge of loadObjectImage: bit 4 gives normal false, bit 8 type 0,
    * bit 16 fixed false.
    */
   public static LiveData<Pair<Integer, String>> loadObjectImage$default(MineViewModel viewModel, String objectId, String dir, boolean normal, int type, boolean fixed, int mask, Object marker) {
      return viewModel.loadObjectImage(objectId, dir, (mask & 4) != 0 ? false : normal, (mask & 8) != 0 ? 0 : type, (mask & 16) != 0 ? false : fixed);
   }

   /**
    * Kotlin default-argument bridge of loadUrlImage: bit 4 gives normal false, bit 8 mode 0,
    * bit 16 fixed false.
    */
   public static LiveData<Pair<Integer, String>> loadUrlImage$default(MineViewModel viewModel, String url, String dir, boolean normal, int mode, boolean fixed, int mask, Object marker) {
      return viewModel.loadUrlImage(url, dir, (mask & 4) != 0 ? false : normal, (mask & 8) != 0 ? 0 : mode, (mask & 16) != 0 ? false : fixed);
   }

   public final LiveData<Pair<Integer, String>> loadUrlImage(String url, String dir, boolean normal, int mode, boolean fixed) {
      Intrinsics.checkNotNullParameter(url, "url");
      CustomLiveData<Pair<Integer, String>> liveData = new CustomLiveData<>();
      FileRepository repo = (FileRepository)this.getRepository(FileRepository.class);
      // An empty URL is still downloaded but never cached, so each such call gets its own
      // LiveData.
      boolean cacheable = url.length() > 0;
      String relativePath = FileHelper.getImageRelativePath(url);
      String ext = FileUtils.getExtension(relativePath);
      // A path without an extension is treated as .jpg, for both the saved file name and the cache
      // key.
      if (ext.length() == 0) {
         ext = ".jpg";
      }

      // The file name, not the URL, is the identity: two URLs with the same base name and
      // extension, in the same dir with the same flag, share one cache key.
      String fileName = FileHelper.getFileNameNoExt2(relativePath) + ext;
      String cacheKey = this.buildCacheKey(fileName, dir, fixed);
      if (cacheable) {
         CustomLiveData<Pair<Integer, String>> existing = this.urlCache.get(cacheKey);
         if (existing != null) {
            return existing;
         }

         // Registered before the download, so concurrent calls for the same file reuse this
         // LiveData.
         this.urlCache.put(cacheKey, liveData);
      }

      if (repo != null) {
         // The triple carries the normal flag, the URL and the local file name to save under;
         // ImageUrlCallback looks that file up afterwards.
         repo.downloadImageFilesWithUrls(CollectionsKt.listOf(new Triple<>(normal, url, fileName)), dir, fixed, (BaseRepoCallback)new ImageUrlCallback(cacheable, this, cacheKey, fileName, dir, liveData, mode));
      }

      return liveData;
   }

   public final void loadWorkList(int type, boolean reset, int aiType, String tag) {
      // Once a load reports no further pages, later calls only log. resetList is needed to load
      // again.
      if (Intrinsics.areEqual(this.listHasMore.getValue(), Boolean.FALSE)) {
         this.log("getWorkList", "加载完成");
      } else if (this.listRefreshing) {
         this.log("getWorkList", "刷新中");
      } else {
         this.listRefreshing = true;
         // listLoading is true for resetList's first page (reset false) and false for loadListPage
         // (reset true).
         this.listLoading.setValue(!reset);
         // Type 0 loads works, type 2 loads generation history for tag at listPage, and any other
         // type loads AI materials.
         if (type == 0) {
            this.loadWorks();
         } else if (type == 2) {
            this.loadGenerationHistory(tag, this.listPage);
         } else {
            this.loadAiMaterials(type, aiType);
         }
      }
   }

   public final CustomLiveData<Boolean> getListLoading() {
      return this.listLoading;
   }

   public final CustomLiveData<Boolean> getListError() {
      return this.listError;
   }

   public final CustomLiveData<Boolean> getListHasMore() {
      return this.listHasMore;
   }

   public final void loadListPage(int mode, int aiType, String tag) {
      Intrinsics.checkNotNullParameter(tag, "tag");
      // Loads the next page of the current list; after the last successful reply listPage already
      // points at it.
      this.loadWorkList(mode, true, aiType, tag);
   }

   public final void loadWorks() {
      WorkRepository repo = (WorkRepository)this.getRepository(WorkRepository.class);
      File workDir = FileHelper.getMyWorkImageDir();
      File thumbDir = FileHelper.getMyWorkThumbDir();
      // Directory paths are resolved once and captured by the callback. A null directory passes a
      // null path to the file lookups.
      final String workDirPath = workDir != null ? workDir.getAbsolutePath() : null;
      final String thumbDirPath = thumbDir != null ? thumbDir.getAbsolutePath() : null;
      if (repo != null) {
         BaseRepoCallback<BaseDto<DtoResWorkDataList>> callback = new BaseRepoCallback<BaseDto<DtoResWorkDataList>>() {
            private boolean success;
            // Snapshot of listResets taken when the request is made. A different value when the
            // reply arrives means the list was reset in the meantime.
            private final int resets = MineViewModel.this.listResets;

            // Rebuilds the list from the locally stored works; works with sync status 5 are deleted instead of shown
            public static final void syncLocalWorks(MineViewModel viewModel, String workDirPath, String thumbDirPath) {
               Intrinsics.checkNotNullParameter(viewModel, "this$0");
               // Database reads and deletes stay on the io thread; only the list merge and the
               // publish move to the main thread.
               List<RoomWorkDataTb> localList = WorkRepository.helper.getAllWorkData();
               List<RoomWorkDataTb> onlineList = new ArrayList<>();
               List<RoomWorkDataTb> deleteList = new ArrayList<>();
               for (RoomWorkDataTb work : localList) {
                  if (work.syncStatus != 5) {
                     onlineList.add(work);
                  } else {
                     deleteList.add(work);
                  }
               }

               for (RoomWorkDataTb work : deleteList) {
                  // Each skipped work is deleted in its own call, one fid at a time.
                  WorkRepository.helper.deleteWorkDataByFids(CollectionsKt.listOf(work.fid));
               }

               // On the main thread, stored works are merged into listItems by fid, taking the
               // full image path first and the thumbnail second.
               viewModel.runOnMain(() -> {
               for (RoomWorkDataTb work : onlineList) {
                  ImageDataItem item = new ImageDataItem();
                  String fid = work.fid;
                  if (fid == null) {
                     fid = "";
                  } else {
                     Intrinsics.checkNotNull(fid);
                  }

                  item.id = fid;
                  String objectId = work.objectId;
                  if (objectId == null) {
                     objectId = "";
                  } else {
                     Intrinsics.checkNotNull(objectId);
                  }

                  item.setObjectId(objectId);
                  item.setDownload(false);
                  String modifyTime = work.modifyTime;
                  if (modifyTime == null) {
                     modifyTime = "";
                  } else {
                     Intrinsics.checkNotNull(modifyTime);
                  }

                  item.setModifyTimeStr(modifyTime);
                  String workUrl = FileHelper.findFile$default(work.objectId, workDirPath, false, (String)null, false, 28, (Object)null);
                  String thumbUrl = FileHelper.findFile$default(work.objectId, thumbDirPath, false, (String)null, false, 28, (Object)null);
                  ImageDataItem existing = null;
                  for (ImageDataItem listItem : viewModel.listItems) {
                     if (Intrinsics.areEqual(listItem.id, work.fid)) {
                        existing = listItem;
                        break;
                     }
                  }

                  if (existing == null) {
                     String imgUrl = "";
                     if (workUrl != null && workUrl.length() != 0) {
                        imgUrl = workUrl;
                     } else if (thumbUrl != null && thumbUrl.length() != 0) {
                        imgUrl = thumbUrl;
                     }

                     item.imgUrl = imgUrl;
                     viewModel.listItems.add(item);
                  }
               }

               int size = viewModel.listItems.size();
               // The local item count stands in for the total, since no server total is known
               // here. listHasMore and listPage are left unchanged.
               viewModel.totalCount = size;
               viewModel.imageListLive.setValue(TuplesKt.to(size, CollectionsKt.toList(viewModel.listItems)));
               });
            }

            @Override
            public boolean onFail(ApiException e) {
               Intrinsics.checkNotNullParameter(e, "e");
               return true;
            }

            @Override
            public void onSuccess(BaseDto<DtoResWorkDataList> data) {
               Intrinsics.checkNotNullParameter(data, "data");
               // A reply that arrives after a reset is ignored. success stays false, but
               // onComplete also returns early, so no local fallback runs for it.
               if (data.isSuccess() && this.resets == MineViewModel.this.listResets) {
                  this.success = true;
                  DtoResWorkDataList result = data.data;
                  MineViewModel.this.log("getWorkList", "total:" + (result != null ? Integer.valueOf(result.getTotal()) : null), "page:" + MineViewModel.this.listPage);
                  List<DtoResWorkData> works = result != null ? result.getProjectFileList() : null;
                  if (works == null) {
                     works = CollectionsKt.emptyList();
                  }

                  for (DtoResWorkData work : works) {
                     ImageDataItem item = new ImageDataItem();
                     String fid = work.getFid();
                     if (fid == null) {
                        fid = "";
                     }

                     item.id = fid;
                     String objectId = work.getObjectId();
                     if (objectId == null) {
                        objectId = "";
                     }

                     item.setObjectId(objectId);
                     boolean download = work.isDownload();
                     item.setDownload(download);
                     String modifyTime = work.getModifyTime();
                     if (modifyTime == null) {
                        modifyTime = "";
                     }

                     item.setModifyTimeStr(modifyTime);
                     String workUrl = FileHelper.findFile$default(work.getObjectId(), workDirPath, false, (String)null, false, 28, (Object)null);
                     String thumbUrl = FileHelper.findFile$default(work.getObjectId(), thumbDirPath, false, (String)null, false, 28, (Object)null);
                     ImageDataItem existing = null;
                     for (ImageDataItem listItem : MineViewModel.this.listItems) {
                        if (Intrinsics.areEqual(listItem.id, work.getFid())) {
                           existing = listItem;
                           break;
                        }
                     }

                     if (existing == null) {
                        // Works flagged as download have their local image and thumbnail files
                        // deleted and get no image path, but they are still added to the list.
                        if (!download) {
                           String imgUrl;
                           if (workUrl != null && workUrl.length() != 0) {
                              imgUrl = workUrl;
                           } else if (thumbUrl != null && thumbUrl.length() != 0) {
                              imgUrl = thumbUrl;
                           } else {
                              imgUrl = "";
                           }

                           item.imgUrl = imgUrl;
                        } else {
                           FileUtils.deleteFile(workUrl);
                           FileUtils.deleteFile(thumbUrl);
                        }

                        MineViewModel.this.listItems.add(item);
                     }
                  }

                  // A missing result counts as total 0, which also ends paging.
                  int total = result != null ? result.getTotal() : 0;
                  MineViewModel.this.totalCount = total;
                  MineViewModel.this.imageListLive.setValue(TuplesKt.to(total, CollectionsKt.toList(MineViewModel.this.listItems)));
                  // Example: total 45 at listPage 2 with pageSize 20 gives 45 > 40, so more pages
                  // remain. After page 3, 45 > 60 is false and paging stops.
                  MineViewModel.this.getListHasMore().setValue(total > MineViewModel.this.listPage * MineViewModel.this.pageSize);
                  MineViewModel.this.listPage = MineViewModel.this.listPage + 1;
                  MineViewModel.this.getListLoading().setValue(Boolean.FALSE);
                  MineViewModel.this.listRefreshing = false;
               }
            }

            @Override
            public void onComplete() {
               super.onComplete();
               if (this.resets != MineViewModel.this.listResets) {
                  return;
               }
               if (!this.success) {
                  MineViewModel viewModel = MineViewModel.this;
                  // On failure the local database is read on the io thread and the list rebuilt on
                  // the main thread, while the flags are reset at once.
                  viewModel.runOnIo(() -> syncLocalWorks(viewModel, workDirPath, thumbDirPath));
                  MineViewModel.this.getListLoading().setValue(Boolean.FALSE);
                  MineViewModel.this.listRefreshing = false;
               }

               // listError is true whenever the server load failed, even though the local fallback
               // still fills the list.
               MineViewModel.this.getListError().setValue(!this.success);
            }
         };
         repo.getWorkDataList(this.listPage, this.pageSize, 0, callback);
      }
   }

   public final void loadWorkPage(final int page) {
      WorkRepository repo = (WorkRepository)this.getRepository(WorkRepository.class);
      File workDir = FileHelper.getMyWorkImageDir();
      File thumbDir = FileHelper.getMyWorkThumbDir();
      final String workDirPath = workDir != null ? workDir.getAbsolutePath() : null;
      final String thumbDirPath = thumbDir != null ? thumbDir.getAbsolutePath() : null;
      if (repo != null) {
         BaseRepoCallback<BaseDto<DtoResWorkDataList>> callback = new BaseRepoCallback<BaseDto<DtoResWorkDataList>>() {
            private boolean success;
            private final int resets = MineViewModel.this.listResets;

            @Override
            public void onSuccess(BaseDto<DtoResWorkDataList> data) {
               Intrinsics.checkNotNullParameter(data, "data");
               // Refetches a single page after a delete. It merges new items by id and publishes,
               // but leaves listPage, listHasMore and the loading flags as they are.
               if (data.isSuccess() && this.resets == MineViewModel.this.listResets) {
                  this.success = true;
                  DtoResWorkDataList result = data.data;
                  MineViewModel.this.log("requestWorkListPage", "total:" + (result != null ? Integer.valueOf(result.getTotal()) : null), "page:" + page);
                  List<DtoResWorkData> works = result != null ? result.getProjectFileList() : null;
                  if (works == null) {
                     works = CollectionsKt.emptyList();
                  }

                  for (DtoResWorkData work : works) {
                     ImageDataItem item = new ImageDataItem();
                     String fid = work.getFid();
                     if (fid == null) {
                        fid = "";
                     }

                     item.id = fid;
                     String objectId = work.getObjectId();
                     if (objectId == null) {
                        objectId = "";
                     }

                     item.setObjectId(objectId);
                     String modifyTime = work.getModifyTime();
                     if (modifyTime == null) {
                        modifyTime = "";
                     }

                     item.setModifyTimeStr(modifyTime);
                     // Unlike loadWorks, works flagged as download keep their files here, and
                     // every new item gets an image path.
                     item.setDownload(work.isDownload());
                     String workUrl = FileHelper.findFile$default(work.getObjectId(), workDirPath, false, (String)null, false, 28, (Object)null);
                     String thumbUrl = FileHelper.findFile$default(work.getObjectId(), thumbDirPath, false, (String)null, false, 28, (Object)null);
                     ImageDataItem existing = null;
                     for (ImageDataItem listItem : MineViewModel.this.listItems) {
                        if (Intrinsics.areEqual(listItem.id, work.getFid())) {
                           existing = listItem;
                           break;
                        }
                     }

                     if (existing == null) {
                        String imgUrl = "";
                        if (workUrl != null && workUrl.length() != 0) {
                           imgUrl = workUrl;
                        } else if (thumbUrl != null && thumbUrl.length() != 0) {
                           imgUrl = thumbUrl;
                        }

                        item.imgUrl = imgUrl;
                        MineViewModel.this.listItems.add(item);
                     }
                  }

                  int total = result != null ? result.getTotal() : 0;
                  MineViewModel.this.totalCount = total;
                  MineViewModel.this.imageListLive.setValue(TuplesKt.to(total, CollectionsKt.toList(MineViewModel.this.listItems)));
               }
            }

            // No onComplete override: a failed refetch publishes nothing, and the list keeps the
            // items reloadAfterDelete wrote back.
            @Override
            public boolean onFail(ApiException e) {
               Intrinsics.checkNotNullParameter(e, "e");
               return true;
            }
         };
         // Requests the page it was given, not listPage.
         WorkRepository.fetchWorkListDefault(repo, page, this.pageSize, 0, callback, null, 16, null);
      }
   }

   public final void loadGenerationHistory(String tag, int page) {
      Intrinsics.checkNotNullParameter(tag, "tag");
      // An empty tag publishes an empty list with total 0 and frees the load flags without a
      // request. listHasMore and listPage stay unchanged.
      if (tag.length() == 0) {
         this.imageListLive.setValue(TuplesKt.to(0, CollectionsKt.emptyList()));
         this.listLoading.setValue(Boolean.FALSE);
         this.listRefreshing = false;
      } else {
         // Full images are looked up in the work directory itself here, not in the work image
         // directory that loadWorks uses.
         File workDir = FileHelper.getMyWorkDir();
         File thumbDir = FileHelper.getMyWorkThumbDir();
         final String workDirPath = workDir != null ? workDir.getAbsolutePath() : null;
         final String thumbDirPath = thumbDir != null ? thumbDir.getAbsolutePath() : null;
         WorkRepository repo = (WorkRepository)this.getRepository(WorkRepository.class);
         if (repo != null) {
            BaseRepoCallback<BaseDto<BasePojo1<DtoResMaterial2>>> callback = new BaseRepoCallback<BaseDto<BasePojo1<DtoResMaterial2>>>() {
               private boolean success;
               private final int resets = MineViewModel.this.listResets;

               @Override
               public void onSuccess(BaseDto<BasePojo1<DtoResMaterial2>> data) {
                  Intrinsics.checkNotNullParameter(data, "data");
                  if (data.isSuccess() && this.resets == MineViewModel.this.listResets) {
                     this.success = true;
                     BasePojo1<DtoResMaterial2> result = data.data;
                     MineViewModel.this.log("generationHistoryList", "total:" + (result != null ? Integer.valueOf(result.getTotalElements()) : null), "page:" + MineViewModel.this.listPage);
                     List<DtoResMaterial2> content = result != null ? result.getContent() : null;
                     if (content == null) {
                        content = CollectionsKt.emptyList();
                     }

                     int total = result != null ? result.getTotalElements() : 0;
                     MineViewModel.this.totalCount = total;
                     // Paging state is updated before the items are merged. Example with pageSize
                     // 20: total 30 at page 1 gives 30 > 20, so another page remains.
                     MineViewModel.this.getListHasMore().setValue(total > MineViewModel.this.listPage * MineViewModel.this.pageSize);
                     MineViewModel.this.listPage = MineViewModel.this.listPage + 1;

                     for (DtoResMaterial2 material : content) {
                        ImageDataItem item = new ImageDataItem();
                        String id = material.getId();
                        if (id == null) {
                           id = "";
                        }

                        item.id = id;
                        String objectId = material.getObjectId();
                        item.setObjectId(objectId == null ? "" : objectId);
                        item.setDownload(false);
                        DateUtils.Companion dateHelper = DateUtils.companion;
                        String createTime = material.getCreateTime();
                        if (createTime == null) {
                           createTime = "";
                        }

                        // The create time, reformatted to the yyyy.MM pattern, becomes the item's
                        // time string.
                        item.setModifyTimeStr(dateHelper.reformatTime(createTime, "yyyy.MM"));
                        // The raw object id, possibly null, is passed to this lookup, while the
                        // item itself stores an empty string in place of null.
                        String workUrl = FileHelper.findFile$default(objectId, workDirPath, false, (String)null, false, 28, (Object)null);
                        String thumbUrl = FileHelper.findFile$default(material.getObjectId(), thumbDirPath, false, (String)null, false, 28, (Object)null);
                        ImageDataItem existing = null;
                        for (ImageDataItem listItem : MineViewModel.this.listItems) {
                           if (Intrinsics.areEqual(listItem.id, material.getId())) {
                              existing = listItem;
                              break;
                           }
                        }

                        if (existing == null) {
                           String imgUrl;
                           if (workUrl != null && workUrl.length() != 0) {
                              imgUrl = workUrl;
                           } else if (thumbUrl != null && thumbUrl.length() != 0) {
                              imgUrl = thumbUrl;
                           } else {
                              imgUrl = "";
                           }

                           item.imgUrl = imgUrl;
                           MineViewModel.this.listItems.add(item);
                        }
                     }

                     // Collects the positions of items sharing an object id
                     Map<String, List<Integer>> same = new LinkedHashMap<>();
                     // Example: object ids a, b, a and an empty one give a → [0, 2] and b → [1].
                     // Items 0 and 2 both receive [0, 2], item 1 gets [1], and the item with the
                     // empty id gets nothing.
                     int newSize = MineViewModel.this.listItems.size();

                     for (int i = 0; i < newSize; ++i) {
                        // Positions index the whole set across all loaded pages, so matches can
                        // span pages.
                        String objectIdx = CollectionsKt.elementAt(MineViewModel.this.listItems, i).getObjectId();
                        if (objectIdx.length() > 0) {
                           List<Integer> indices = same.get(objectIdx);
                           if (indices == null) {
                              indices = new ArrayList<>();
                           }

                           indices.add(i);
                           same.put(objectIdx, indices);
                        }
                     }

                     int count = MineViewModel.this.listItems.size();

                     for (int i = 0; i < count; ++i) {
                        ImageDataItem item = CollectionsKt.elementAt(MineViewModel.this.listItems, i);
                        List<Integer> indices = same.get(item.getObjectId());
                        if (indices != null) {
                           item.setListSame(indices);
                        }
                     }

                     // The map is only a scratch index. Clearing it leaves the index lists already
                     // handed to the items untouched.
                     same.clear();
                     MineViewModel.this.imageListLive.setValue(TuplesKt.to(total, CollectionsKt.toList(MineViewModel.this.listItems)));
                     MineViewModel.this.getListLoading().setValue(Boolean.FALSE);
                     MineViewModel.this.listRefreshing = false;
                  }
               }

               @Override
               public void onComplete() {
                  super.onComplete();
                  if (this.resets != MineViewModel.this.listResets) {
                     return;
                  }
                  if (!this.success) {
                     // Failure publishes total 0 with a null list, which tells observers the load
                     // failed rather than returned nothing.
                     MineViewModel.this.imageListLive.setValue(TuplesKt.to(0, null));
                     MineViewModel.this.totalCount = 0;
                     MineViewModel.this.getListLoading().setValue(Boolean.FALSE);
                     MineViewModel.this.listRefreshing = false;
                  }

                  MineViewModel.this.getListError().setValue(!this.success);
               }

               @Override
               public boolean onFail(ApiException e) {
                  Intrinsics.checkNotNullParameter(e, "e");
                  return true;
               }
            };
            // When called from loadWorkList, page is the current listPage.
            repo.getGenerationHistoryList(tag, page, this.pageSize, callback);
         }
      }
   }

   public final void loadAiMaterials(int type, int aiType) {
      int materialType;
      // Type 1 asks for material type 2 and passes aiType through. Every other type asks for
      // material type 1, with aiType forced to 1.
      if (type == 1) {
         materialType = 2;
      } else {
         materialType = 1;
      }

      boolean singleType = materialType == 1;
      ImageRepository2 imageRepo = (ImageRepository2)this.getRepository(ImageRepository2.class);
      File workDir = FileHelper.getMyWorkDir();
      File thumbDir = FileHelper.getMyWorkThumbDir();
      final String workDirPath = workDir != null ? workDir.getAbsolutePath() : null;
      final String thumbDirPath = thumbDir != null ? thumbDir.getAbsolutePath() : null;
      if (imageRepo != null) {
         BaseRepoCallback<BaseDto<DtoResMaterialList>> callback = new BaseRepoCallback<BaseDto<DtoResMaterialList>>() {
            private boolean success;
            private final int resets = MineViewModel.this.listResets;

            @Override
            public void onSuccess(BaseDto<DtoResMaterialList> data) {
               Intrinsics.checkNotNullParameter(data, "data");
               if (data.isSuccess() && this.resets == MineViewModel.this.listResets) {
                  this.success = true;
                  DtoResMaterialList result = data.data;
                  MineViewModel.this.log("requestWorkAiMaterialList", "total:" + (result != null ? result.getTotal() : null), "page:" + MineViewModel.this.listPage);
                  List<DtoResMaterial> materials = result != null ? result.getAiMaterialsList() : null;
                  if (materials == null) {
                     materials = CollectionsKt.emptyList();
                  }

                  Integer resultTotal;
                  int total;
                  // A null result or null total counts as 0.
                  if (result != null && (resultTotal = result.getTotal()) != null) {
                     total = resultTotal;
                  } else {
                     total = 0;
                  }

                  MineViewModel.this.totalCount = total;
                  // AI materials page by 40: total 85 at page 2 gives 85 > 80, so more remain,
                  // while at page 3, 85 > 120 ends paging.
                  MineViewModel.this.getListHasMore().setValue(total > MineViewModel.this.listPage * 40);
                  MineViewModel.this.listPage = MineViewModel.this.listPage + 1;

                  for (DtoResMaterial material : materials) {
                     ImageDataItem item = new ImageDataItem();
                     String id = material.getId();
                     if (id == null) {
                        id = "";
                     }

                     item.id = id;
                     String objectId = material.getObjectId();
                     item.setObjectId(objectId == null ? "" : objectId);
                     String modifyTime = material.getModifyTime();
                     if (modifyTime == null) {
                        modifyTime = "";
                     }

                     item.setModifyTimeStr(modifyTime);
                     item.setDownload(false);
                     String workUrl = FileHelper.findFile$default(objectId, workDirPath, false, (String)null, false, 28, (Object)null);
                     String thumbUrl = FileHelper.findFile$default(material.getObjectId(), thumbDirPath, false, (String)null, false, 28, (Object)null);
                     ImageDataItem existing = null;
                     for (ImageDataItem listItem : MineViewModel.this.listItems) {
                        if (Intrinsics.areEqual(listItem.id, material.getId())) {
                           existing = listItem;
                           break;
                        }
                     }

                     if (existing == null) {
                        String imgUrl;
                        if (workUrl != null && workUrl.length() != 0) {
                           imgUrl = workUrl;
                        } else if (thumbUrl != null && thumbUrl.length() != 0) {
                           imgUrl = thumbUrl;
                        } else {
                           imgUrl = "";
                        }

                        item.imgUrl = imgUrl;
                        MineViewModel.this.listItems.add(item);
                     }
                  }

                  // Collects the positions of items sharing an object id
                  Map<String, List<Integer>> same = new LinkedHashMap<>();
                  int newSize = MineViewModel.this.listItems.size();

                  for (int i = 0; i < newSize; ++i) {
                     // Same grouping of positions by object id as in the generation history
                     // loader; items with an empty object id are left out.
                     String objectIdx = CollectionsKt.elementAt(MineViewModel.this.listItems, i).getObjectId();
                     if (objectIdx.length() > 0) {
                        List<Integer> indices = same.get(objectIdx);
                        if (indices == null) {
                           indices = new ArrayList<>();
                        }

                        indices.add(i);
                        same.put(objectIdx, indices);
                     }
                  }

                  int count = MineViewModel.this.listItems.size();

                  for (int i = 0; i < count; ++i) {
                     ImageDataItem item = CollectionsKt.elementAt(MineViewModel.this.listItems, i);
                     List<Integer> indices = same.get(item.getObjectId());
                     if (indices != null) {
                        item.setListSame(indices);
                     }
                  }

                  same.clear();
                  MineViewModel.this.imageListLive.setValue(TuplesKt.to(total, CollectionsKt.toList(MineViewModel.this.listItems)));
                  MineViewModel.this.getListLoading().setValue(Boolean.FALSE);
                  MineViewModel.this.listRefreshing = false;
               }
            }

            @Override
            public void onComplete() {
               super.onComplete();
               if (this.resets != MineViewModel.this.listResets) {
                  return;
               }
               if (!this.success) {
                  MineViewModel.this.imageListLive.setValue(TuplesKt.to(0, null));
                  MineViewModel.this.totalCount = 0;
                  MineViewModel.this.getListLoading().setValue(Boolean.FALSE);
                  MineViewModel.this.listRefreshing = false;
               }

               MineViewModel.this.getListError().setValue(!this.success);
            }

            @Override
            public boolean onFail(ApiException e) {
               Intrinsics.checkNotNullParameter(e, "e");
               return true;
            }
         };
         // Requests 40 items at listPage.
         imageRepo.listAiMaterials(materialType, singleType ? 1 : aiType, this.listPage, 40, callback);
      }
   }

   public final void loadAiMaterialPage(int type, int aiType, final int page) {
      int materialType;
      if (type == 1) {
         materialType = 2;
      } else {
         materialType = 1;
      }

      boolean singleType = materialType == 1;
      ImageRepository2 imageRepo = (ImageRepository2)this.getRepository(ImageRepository2.class);
      File workDir = FileHelper.getMyWorkDir();
      File thumbDir = FileHelper.getMyWorkThumbDir();
      final String workDirPath = workDir != null ? workDir.getAbsolutePath() : null;
      final String thumbDirPath = thumbDir != null ? thumbDir.getAbsolutePath() : null;
      if (imageRepo != null) {
         BaseRepoCallback<BaseDto<DtoResMaterialList>> callback = new BaseRepoCallback<BaseDto<DtoResMaterialList>>() {
            private boolean success;
            private final int resets = MineViewModel.this.listResets;

            @Override
            public void onSuccess(BaseDto<DtoResMaterialList> data) {
               Intrinsics.checkNotNullParameter(data, "data");
               // Single-page refetch after a delete. It merges by id, rebuilds the same-object
               // positions and publishes, without touching paging or the loading flags.
               if (data.isSuccess() && this.resets == MineViewModel.this.listResets) {
                  this.success = true;
                  DtoResMaterialList result = data.data;
                  MineViewModel.this.log("requestWorkAiMaterialPageList", "total:" + (result != null ? result.getTotal() : null), "page:" + page);
                  List<DtoResMaterial> materials = result != null ? result.getAiMaterialsList() : null;
                  if (materials == null) {
                     materials = CollectionsKt.emptyList();
                  }

                  Integer resultTotal;
                  int total;
                  if (result != null && (resultTotal = result.getTotal()) != null) {
                     total = resultTotal;
                  } else {
                     total = 0;
                  }

                  MineViewModel.this.totalCount = total;

                  for (DtoResMaterial material : materials) {
                     ImageDataItem item = new ImageDataItem();
                     String id = material.getId();
                     if (id == null) {
                        id = "";
                     }

                     item.id = id;
                     String objectId = material.getObjectId();
                     item.setObjectId(objectId == null ? "" : objectId);
                     String modifyTime = material.getModifyTime();
                     if (modifyTime == null) {
                        modifyTime = "";
                     }

                     item.setModifyTimeStr(modifyTime);
                     item.setDownload(false);
                     String workUrl = FileHelper.findFile$default(objectId, workDirPath, false, (String)null, false, 28, (Object)null);
                     String thumbUrl = FileHelper.findFile$default(material.getObjectId(), thumbDirPath, false, (String)null, false, 28, (Object)null);
                     ImageDataItem existing = null;
                     for (ImageDataItem listItem : MineViewModel.this.listItems) {
                        if (Intrinsics.areEqual(listItem.id, material.getId())) {
                           existing = listItem;
                           break;
                        }
                     }

                     if (existing == null) {
                        String imgUrl;
                        if (workUrl != null && workUrl.length() != 0) {
                           imgUrl = workUrl;
                        } else if (thumbUrl != null && thumbUrl.length() != 0) {
                           imgUrl = thumbUrl;
                        } else {
                           imgUrl = "";
                        }

                        item.imgUrl = imgUrl;
                        MineViewModel.this.listItems.add(item);
                     }
                  }

                  // Collects the positions of items sharing an object id
                  Map<String, List<Integer>> same = new LinkedHashMap<>();
                  int newSize = MineViewModel.this.listItems.size();

                  for (int i = 0; i < newSize; ++i) {
                     String objectIdx = CollectionsKt.elementAt(MineViewModel.this.listItems, i).getObjectId();
                     if (objectIdx.length() > 0) {
                        List<Integer> indices = same.get(objectIdx);
                        if (indices == null) {
                           indices = new ArrayList<>();
                        }

                        indices.add(i);
                        same.put(objectIdx, indices);
                     }
                  }

                  int count = MineViewModel.this.listItems.size();

                  for (int i = 0; i < count; ++i) {
                     ImageDataItem item = CollectionsKt.elementAt(MineViewModel.this.listItems, i);
                     List<Integer> indices = same.get(item.getObjectId());
                     if (indices != null) {
                        item.setListSame(indices);
                     }
                  }

                  same.clear();
                  MineViewModel.this.imageListLive.setValue(TuplesKt.to(total, CollectionsKt.toList(MineViewModel.this.listItems)));
               }
            }

            @Override
            public void onComplete() {
               // Adds nothing beyond the base class, so a failed refetch publishes nothing.
               super.onComplete();
            }

            @Override
            public boolean onFail(ApiException e) {
               Intrinsics.checkNotNullParameter(e, "e");
               return true;
            }
         };
         // Requests the given page with pageSize items.
         imageRepo.listAiMaterials(materialType, singleType ? 1 : aiType, page, this.pageSize, callback);
      }
   }

   public static final void applyFlag(MineViewModel viewModel, boolean flag) {
      Intrinsics.checkNotNullParameter(viewModel, "this$0");
      viewModel.flagLive.setValue(flag);
   }

   public final void postFlag(boolean flag) {
      // The flag is boxed, so areEqual compares it with the current Boolean. A null current value
      // counts as different and gets posted.
      if (!Intrinsics.areEqual(flag, this.flagLive.getValue())) {
         this.runOnMain(() -> applyFlag(this, flag));
      }
   }

   @Override
   public void release() {
      // Pending downloads are disposed before their maps are cleared, then the list is dropped.
      // Sticker items and LiveData values are left as they are.
      super.release();
      DisposableUtils.disposeAll(this.objectDisposables);
      this.objectCache.clear();
      this.objectDisposables.clear();
      DisposableUtils.disposeAll(this.urlDisposables);
      this.urlCache.clear();
      this.urlDisposables.clear();
      this.listItems.clear();
   }

   /**
    * Turns generation-history tags into tabs named by the tag name, keyed by the tag code and
    * carrying the tag's subType. It publishes null when the request fails or the reply is
    * unsuccessful.
    */
   public static final class TagListCallback extends BaseRepoCallback<BaseDto<List<DtoResTag2>>> {
      public final CustomLiveData<List<TabDataItem>> liveData;
      public boolean success;

      public TagListCallback(CustomLiveData<List<TabDataItem>> liveData) {
         this.liveData = liveData;
      }

      @Override
      public void onSuccess(BaseDto<List<DtoResTag2>> data) {
         Intrinsics.checkNotNullParameter(data, "data");
         if (data.isSuccess()) {
            List<DtoResTag2> tagList = data.data;
            if (tagList == null) {
               tagList = CollectionsKt.emptyList();
            }

            // The capacity comes from the tag list's size, or 10 when that size is not known.
            Collection<TabDataItem> tabs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tagList, 10));

            for (DtoResTag2 tag : tagList) {
               String tagCode = tag.getCode();
               // A missing code or name becomes an empty string. Unlike the sticker tabs, such
               // tags are kept.
               String code = tagCode == null ? "" : tagCode;
               String tagName = tag.getName();
               String name = tagName == null ? "" : tagName;
               tabs.add(new TabDataItem(name, code, (String)null, false, 0, 0, tag.getSubType(), (String)null, 188, (DefaultConstructorMarker)null));
            }

            this.success = true;
            this.liveData.setValue((List<TabDataItem>)tabs);
         }
      }

      @Override
      public boolean onFail(ApiException e) {
         Intrinsics.checkNotNullParameter(e, "e");
         return true;
      }

      @Override
      public void onComplete() {
         super.onComplete();
         if (!this.success) {
            this.liveData.setValue((List<TabDataItem>)null);
         }
      }
   }

   /**
    * Orders categories by getSort using compareValues, which places null sort values first;
    * buildTabs uses it for child categories.
    */
   public static final class CategorySortComparator<T> implements Comparator {
      @Override
      public final int compare(Object a, Object b) {
         return ComparisonsKt.compareValues(((DtoResStickerTemplateCategory)a).getSort(), ((DtoResStickerTemplateCategory)b).getSort());
      }
   }

   /**
    * Same ordering as CategorySortComparator; buildCategoryTabs uses it for top-level categories.
    */
   public static final class CategorySortOrderComparator<T> implements Comparator {
      @Override
      public final int compare(Object a, Object b) {
         return ComparisonsKt.compareValues(((DtoResStickerTemplateCategory)a).getSort(), ((DtoResStickerTemplateCategory)b).getSort());
      }
   }

   /**
    * Result handler for loadUrlImage. It echoes typeKey with the local path found, or null on
    * failure, and touches urlCache and urlDisposables only when the URL was cacheable.
    */
   public static final class ImageUrlCallback extends BaseRepoCallback<List<String>> {
      public final CustomLiveData<Pair<Integer, String>> liveData;
      public final MineViewModel owner;
      public final String cacheKey;
      public final String fileName;
      public final String dir;
      public final int typeKey;
      public final boolean cacheable;

      public ImageUrlCallback(boolean cacheable, MineViewModel owner, String cacheKey, String fileName, String dir, CustomLiveData<Pair<Integer, String>> liveData, int typeKey) {
         this.cacheable = cacheable;
         this.owner = owner;
         this.cacheKey = cacheKey;
         this.fileName = fileName;
         this.dir = dir;
         this.liveData = liveData;
         this.typeKey = typeKey;
      }

      @Override
      public boolean onFail(ApiException e) {
         Intrinsics.checkNotNullParameter(e, "e");
         this.liveData.setValue(TuplesKt.to(this.typeKey, null));
         if (this.cacheable) {
            this.owner.urlCache.remove(this.cacheKey);
            this.owner.urlDisposables.remove(this.cacheKey);
         }

         return true;
      }

      @Override
      public void onSuccess(List<String> data) {
         Intrinsics.checkNotNullParameter(data, "data");
         // The path comes from looking up fileName in dir after the download, not from the
         // callback's data.
         String url = FileHelper.findFile$default(this.fileName, this.dir, false, (String)null, false, 28, (Object)null);
         this.liveData.setValue(TuplesKt.to(this.typeKey, url));
         if (this.cacheable) {
            this.owner.urlCache.remove(this.cacheKey);
            this.owner.urlDisposables.remove(this.cacheKey);
         }
      }

      @Override
      public void onSubscribe(Disposable d) {
         Intrinsics.checkNotNullParameter(d, "d");
         if (this.cacheable) {
            this.owner.urlDisposables.put(this.cacheKey, d);
         }
      }
   }

   /**
    * Declares only constructors and no members.
    */
   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /** Drops an object's local file and its cache row (the name other callers use for postClearFileCacheById). */
   public final void deleteObject(String objectId) {
      // The file deletion runs through runOnIo and is not awaited.
      postClearFileCacheById(objectId);
   }

   // The "my" page's own state (MineFragment, fragment-scoped instance): the selected tab is the
   // page value, the selection state of the list (0 none, 1 some, 2 all) the index value, and
   // manage mode the flag.
   public final LiveData<Integer> getTabTypeData() {
      // Returns the read-only view. Writes go through setTabType, which posts through runOnMain
      // and skips an equal value.
      return this.page;
   }

   public final LiveData<Boolean> getManageModeData() {
      // Written through setManageMode, which skips a value equal to the current one.
      return this.flag;
   }

   public final LiveData<Integer> getSelectionStateData() {
      // Written through setSelectionState, which skips a value equal to the current one.
      return this.index;
   }

   public final void setTabType(int type) {
      updatePage(type);
   }

   public final void setManageMode(boolean manage) {
      postFlag(manage);
   }

   public final void setSelectionState(int state) {
      updateIndex(state);
   }

   /** Deleted works: drops their local work rows by fid (on the io thread). */
   public final void removeWorks(List<String> ids) {
      // The delete runs through runOnIo and is not awaited; the ids list is read only when the
      // lambda runs.
      this.runOnIo(() -> WorkRepository.helper.deleteWorkDataByFids(ids));
   }

   /** An uploaded image given up (its object id is its relative path): drops its local file and cache row. */
   public final void removeImage(String relativePath) {
      deleteObject(relativePath);
   }

   /** Path of the image the editor works on (the copy made before an AI fusion). */
   public String imagePath;

   public final void updateImagePath(String path) {
      // A plain field, not LiveData, so nothing is notified when it changes.
      this.imagePath = path;
   }

   /** Object id (relative path) of the editor's last AI result whose upload went through. */
   public String pendingPath;
   /** The work's title as last saved from the editor. */
   public String title;
   /** Object id (relative path) of the work's cover as last uploaded from the editor. */
   public String coverPath;

   public final void setPendingPath(String objectId) {
      this.pendingPath = objectId;
   }

   public final void updateTitle(String title) {
      this.title = title;
   }

   public final void updateCover(String relativePath) {
      // Like pendingPath and title, the value is stored without notifying anyone.
      this.coverPath = relativePath;
   }
}
