/*
 * Drives a screen that turns a user's photo and description into generated images and lets the
 * user print the result. onCreate builds the face-generation request from the fragment arguments,
 * and onActivityCreated starts it through resetState. The view model's answer goes to
 * fetchResults, which polls the status of each target image, copies each finished file into the
 * person directory and calls itself again for the images still pending. updateContent then either
 * builds one pager page from the source photo plus four results or shows the error view. While
 * this runs, a looping background video plays, and its ready callback starts a progress stream
 * that feeds the progress bar.
 */
package ai.newyear.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.widget.ViewPager2;

import ui.viewpager.PagerAdapter;
import app.base.BaseFragment2;
import app.storage.FileUtils;
import com.iflytek.sdk.blankj.utils.UtilsBridge;
import app.state.AppContainer;
import network.NetworkState;
import app.ui.BaseViewHolder;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.RawRes;
import app.res.StringIds;
import app.res.ViewIds;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util2.DebouncedClickListener;
import app.util2.ResUtils;
import app.viewmodel.AiGenViewModel;
import app.viewmodel.MainViewModel;
import app.viewmodel.MineViewModel;
import app.viewmodel.ShangViewModel;
import app.viewmodel.UserViewModel;
import app.widget.PageTransformer;

import com.bumptech.glide.Glide;
import com.iflytek.sdk.views.CustomWeightTextView;
import com.iflytek.sdk.views.LoopVideoView;
import com.iflytek.ultraplot.core.constants.dto.req.DtoReqImageFaceGen;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageGenStatus;
import com.iflytek.ultraplot.core.constants.dto.res.DtoResImageInfo;
import com.iflytek.ultraplot.core.constants.pojo.ImageDataItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fields hold the views found in onViewCreated, the view models fetched in onCreate and the state
 * of one generation round, which resetState clears and updateContent reads.
 */
public final class AiPersonTipFragment extends BaseFragment2 {

   public static final AiPersonTipFragment.Companion companion = new AiPersonTipFragment.Companion(null);
   /**
    * Raw resource most recently passed to playVideo; startStatusPolling does anything only while
    * this equals the person background clip.
    */
   public int videoRes;
   /**
    * Set when polling starts and cleared when playVideo switches to a different clip, so repeated
    * ready callbacks for the same clip do not open a second progress stream.
    */
   public boolean pollingStarted;
   /**
    * True from the moment resetState sends the generation request until updateContent handles its
    * outcome.
    */
   public boolean loading;
   /**
    * One-shot flag: printCurrent and printAll set it, and the first printPage call afterwards
    * clears it and shows the sticker tip.
    */
   public boolean printAll;
   public View errorView;
   public View emptyView; // Tool bar row of the page.
   public CustomWeightTextView titleText;
   public View progressView;
   public ProgressBar progressBar;
   public LoopVideoView videoView;
   public View printButton;
   public View printAllButton;
   public ViewPager2 viewPager;
   public MainViewModel mainViewModel;
   public AiGenViewModel aiGenViewModel;
   public ShangViewModel shangViewModel;
   public int cacheMode;
   /**
    * Built in onCreate from the arguments; resetState sends it again on every retry.
    */
   public DtoReqImageFaceGen request;
   /**
    * Original photo path from the "path" argument; it becomes the first URL of the result page, or
    * an empty string when absent.
    */
   public String imagePath;
   public String resultPath;
   /**
    * Message shown in the error view; any non-empty value also stops fetchResults from polling the
    * remaining images.
    */
   public String tipText;
   /**
    * Paths of finished result files in the order their statuses arrived; cleared on every new
    * generation response.
    */
   public List<String> localPaths;
   /**
    * Number of results expected from the current request, which is the response size minus the
    * skipped first entry.
    */
   public int selectedCount;
   public List<ImageDataItem> items;
   /**
    * Size of items after updateContent adds the result page; updateTitle clears the title while it
    * is zero or less.
    */
   public int itemCount;
   public PagerAdapter<ImageDataItem> pagerAdapter;
   public final PageTransformer pageTransformer;
   public final ViewPager2.OnPageChangeCallback pageCallback;
   public final View.OnClickListener clickListener;


   /**
    * Restarts the video view on a bundled raw clip. Without an activity nothing changes; without a
    * video view the clip id is still recorded. The player is released first and then reconfigured.
    * A non-looping clip gets completion and play-time listeners, and a looping clip has both
    * removed.
    */
   private final void playVideo(int videoRes, boolean loop) {
      Context activity = this.getActivity();
      if(activity == null) {
         return;
      }
      if(this.videoRes != videoRes) {
         this.pollingStarted = false;
      }

      this.videoRes = videoRes;
      LoopVideoView videoView = this.videoView;
      if(videoView == null) {
         return;
      }
      videoView.releasePlayer();
      if(!loop) {
         videoView.setCompleteListener(() -> AiPersonTipFragment.this.onPlaybackEnd());
      } else {
         videoView.setCompleteListener(null);
      }

      // The ready event of every clip calls startStatusPolling, which itself ignores clips other
      // than the person background.
      videoView.setReadyListener(() -> AiPersonTipFragment.this.startStatusPolling());
      if(!loop) {
         videoView.setPlayTimeListener(time -> AiPersonTipFragment.this.logPlayTime(time));
      } else {
         videoView.setPlayTimeListener(null);
      }

      videoView.setWidthScaleBo(true);
      videoView.setLooping(loop);
      String packageName = activity.getPackageName();
      // An android.resource URI built from the package name and the numeric id addresses the raw
      // resource directly.
      videoView.setVideoPath("android.resource://" + packageName + "/" + videoRes);
      videoView.start();
   }

   private final void logPlayTime(long time) {
      logDebug("mp4PlayTime", "time: " + time);
   }

   private final void onPlaybackEnd() {
   }

   /**
    * Starts a new generation round: it clears the previous message and title, shows the video and
    * progress area, hides the error view and the result pager, and sends the stored request.
    */
   private final void resetState(boolean delay) {
      this.resultPath = "";
      this.tipText = "";
      CustomWeightTextView titleText = this.titleText;
      if(titleText != null) {
         titleText.setText("");
      }

      this.hideViews(new View[]{this.errorView});
      this.showViews(new View[]{this.videoView, this.progressView});
      this.setPrintVisible(false);
      // Looping background clip; its ready callback is what starts progress polling.
      this.playVideo(RawRes.raw_person_bg, true);
      DtoReqImageFaceGen request = this.request;
      if(request != null) {
         AiGenViewModel service = this.aiGenViewModel;
         if(service != null) {
            this.loading = true;
            LiveData response = service.generateFaceEdit(request);
            LifecycleOwner owner = this.getViewLifecycleOwner();
            // The response triple carries the image list, a message and a numeric code; only the
            // list and the message steer what follows.
            Function1 handler = new Function1<Triple<? extends List<DtoResImageInfo>, String, Integer>, Unit>() {
               @Override
               public Unit invoke(Triple<? extends List<DtoResImageInfo>, String, Integer> response) {
                  ((Number)response.getThird()).intValue();
                  String msg = response.getSecond();
                  List images = response.getFirst();
                  ArrayList validImages = new ArrayList();
                  if(images != null && !images.isEmpty()) {
                     int i = 0;
                     for(int size = images.size(); i < size; ++i) {
                        // the first image of the response is skipped
                        if(i != 0) {
                           validImages.add(images.get(i));
                        }
                     }
                  }

                  // Example: five images in the response leave four valid ones, so selectedCount
                  // becomes 4 and updateContent later needs four downloaded files.
                  AiPersonTipFragment.this.selectedCount = validImages.size();
                  // Both lists are cleared before fetching so that results from an earlier round,
                  // such as the one before a retry, are not mixed in.
                  AiPersonTipFragment.this.localPaths.clear();
                  AiPersonTipFragment.this.items.clear();
                  if(!validImages.isEmpty()) {
                     AiPersonTipFragment.this.fetchResults(validImages);
                  } else {
                     String message = msg;
                     // A null message falls back to the built-in empty-result string, and
                     // updateContent then shows the error view.
                     if(msg == null) {
                        message = ResUtils.getString3(StringIds.str_person_empty);
                     }

                     AiPersonTipFragment.this.tipText = message;
                     AiPersonTipFragment.this.updateContent();
                  }

                  return Unit.INSTANCE;
               }
            };
            response.observe(owner, new ObserverWrapper(handler));
         }

      }
   }

   /**
    * Directory searched for the generated file named by each status objectId.
    */
   private final File getOutputDir() {
      File imgDir = FileHelper.getAiImageDir();
      return imgDir;
   }

   /**
    * Opens at most one progress stream per background clip: other clips and repeat calls return
    * early. Each value from trackProgress reaches setProgress through ProgressFunction;
    * updateContent later calls disposeProgress.
    */
   private final void startStatusPolling() {
      if(videoRes != RawRes.raw_person_bg) {
         return;
      }
      if(pollingStarted) {
         return;
      }
      pollingStarted = true;
      showViews(progressView);
      AiGenViewModel service = this.aiGenViewModel;
      if(service != null) {
         LiveData status = service.trackProgress(50000L);
         if(status != null) {
            LifecycleOwner owner = this.getViewLifecycleOwner();
            Function1 handler = new ProgressFunction(this);
            status.observe(owner, new ObserverWrapper(handler));
         }
      }
   }

   /**
    * Sets the bar directly, both from the progress stream and with the final 100 from
    * updateContent. Nothing happens before onViewCreated has found the bar.
    */
   public final void setProgress(int value) {
      ProgressBar progressBar = this.progressBar;
      if(progressBar == null) {
         return;
      }
      progressBar.setProgress(value);
   }

   /**
    * Polls the generation status of every image in the list. Each status response stores the
    * finished file, removes the matching image from a copy of the list and calls this method on
    * what remains, so images are handled one per response. Example: for images A to D, a status
    * for B leaves A, C and D, which are polled again; after the fourth file, updateContent runs.
    */
   private final void fetchResults(List<DtoResImageInfo> images) {
      List taskIds = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(images, 10));
      Iterator<DtoResImageInfo> iterator = images.iterator();

      while(iterator.hasNext()) {
         DtoResImageInfo item = iterator.next();
         // Only the target ids are sent; the handler matches a response back to its
         // DtoResImageInfo by target id.
         taskIds.add(item.getTargetImageId());
      }

      // Both directories are resolved once per call and captured by the handler.
      File outputDir = this.getOutputDir();
      File sourceDir = FileHelper.getMyPersonDir();
      AiGenViewModel aiGenViewModel = this.aiGenViewModel;
      if(aiGenViewModel != null) {
         // Kotlin default-argument bridge: the bitmask marks the parameters left at their defaults
         LiveData response = AiGenViewModel.pollImageStatus$default(aiGenViewModel, taskIds, null, false, false, 0L, null, 58, null);
         if(response != null) {
            LifecycleOwner owner = this.getViewLifecycleOwner();
            Function1 handler = new Function1<Triple<DtoResImageGenStatus, String, Integer>, Unit>() {
               @Override
               public Unit invoke(Triple<DtoResImageGenStatus, String, Integer> response) {
                  int code = ((Number)response.getThird()).intValue();
                  String msg = response.getSecond();
                  DtoResImageGenStatus status = response.getFirst();
                  String targetImageId = null;
                  if(status != null) {
                     targetImageId = status.getTargetImageId();
                  }

                  AiPersonTipFragment.this.logDebug("requestAiImageStatus", "code:" + code + ", msg:" + msg, "targetImageId:" + targetImageId);
                  CharSequence objectId;
                  // A status with a non-empty objectId counts as finished. A null status or an
                  // empty objectId stores the message instead, and a non-empty message ends the
                  // loop below.
                  if(status != null && (objectId = status.getObjectId()) != null && objectId.length() != 0) {
                     // Locates the generated file for this objectId inside the output directory.
                     String path = FileHelper.findFile$default(status.getObjectId(), outputDir != null ? outputDir.getAbsolutePath() : null, false, null, false, 28, null);
                     String fileName = FileUtils.getFileName(path);
                     // The copy keeps the generated file's name but lives in the person directory;
                     // an existing file with that name is deleted first so the copy replaces it.
                     String previewPath = (new File(sourceDir, fileName)).getAbsolutePath();
                     boolean exists = FileUtils.fileExists(previewPath);
                     if(exists) {
                        FileUtils.deleteFile(previewPath);
                     }

                     FileUtils.copyFile(path, previewPath);
                     // localPaths gets the path in the output directory, not the copy. Empty
                     // lookups are left out, so its size can fall short of selectedCount.
                     if(path != null && path.length() != 0) {
                        AiPersonTipFragment.this.localPaths.add(path);
                     }
                  } else {
                     String message = msg;
                     if(msg == null) {
                        message = ResUtils.getString3(StringIds.str_person_empty);
                     }

                     AiPersonTipFragment.this.tipText = message;
                  }

                  // Works on a copy so the images argument is left as it was. If the status names
                  // no listed id, remaining keeps every image and all of them are polled again.
                  List remaining = kotlin.collections.CollectionsKt.toMutableList(images);
                  DtoResImageInfo current = null;
                  Iterator<DtoResImageInfo> candidates = images.iterator();
                  while(candidates.hasNext()) {
                     DtoResImageInfo candidate = candidates.next();
                     // areEqual treats two nulls as equal, so a null targetImageId matches an
                     // image whose own id is null.
                     if(Intrinsics.areEqual(candidate.getTargetImageId(), targetImageId)) {
                        current = candidate;
                        break;
                     }
                  }

                  if(current != null) {
                     remaining.remove(current);
                  }
                  // A message wins over pending images: the loop stops and updateContent shows the
                  // message. Otherwise the rest are polled, and once none remain the collected
                  // paths are shown.
                  if(AiPersonTipFragment.this.tipText.length() > 0) {
                     AiPersonTipFragment.this.updateContent();
                  } else if(!remaining.isEmpty()) {
                     AiPersonTipFragment.this.fetchResults(remaining);
                  } else {
                     AiPersonTipFragment.this.updateContent();
                  }

                  return Unit.INSTANCE;
               }
            };
            response.observe(owner, new ObserverWrapper(handler));
         }
      }
   }

   /**
    * Gives each non-null view the one shared clickListener, wrapped per view by
    * DebouncedClickListener; null entries from ids missing in the layout are skipped.
    */
   private final void bindClicks(View... views) {
      for(View view : views) {
         if(view != null) {
            view.setOnClickListener(DebouncedClickListener.companion.wrap(this.clickListener));
         }
      }

   }

   /**
    * Ends a generation round: it marks loading as done, stops the progress stream and picks
    * between the result page and the error view.
    */
   public final void updateContent() {
      this.getActivity();
      this.loading = false;
      AiGenViewModel service = this.aiGenViewModel;
      if(service != null) {
         service.disposeProgress();
      }

      String title = this.tipText;
      // An empty tipText falls back to the built-in empty-result string for the error view.
      if(title.length() == 0) {
         title = ResUtils.getString3(StringIds.str_person_empty);
      }

      List localPaths = this.localPaths;
      List items = this.items;
      // A page is built only when every expected result was downloaded and there are at least four
      // of them. Example: selectedCount 4 with 3 paths, or 3 with 3 paths, both lead to the error
      // view.
      if(this.selectedCount > 0 && localPaths.size() == this.selectedCount && this.selectedCount >= 4) {
         // A blank item with default values; only the id, the view type and the URLs are set
         // below.
         ImageDataItem item = new ImageDataItem(null, 0, false, null, null, null, null, null, null, null, null, null, null, false, false, false, false, false, false, null, false, false, false, null, null, null, 0, 0, 0L, null, 0, Integer.MAX_VALUE, null);
         item.id = "0";
         // View type 4 is rendered by Tip4ViewHolder, as registered in setupPager.
         item.setViewType(4);
         // Five URLs: the original photo first, then the first four result paths. An empty photo
         // path makes loadImage show the loading placeholder. With more than four results, the
         // rest are left out.
         String[] urls = new String[5];
         String path = this.imagePath;
         if(path == null) {
            path = "";
         }

         urls[0] = path;
         urls[1] = (String)localPaths.get(0);
         urls[2] = (String)localPaths.get(1);
         urls[3] = (String)localPaths.get(2);
         urls[4] = (String)localPaths.get(3);
         item.setImgUrls(kotlin.collections.CollectionsKt.listOf(urls));
         items.add(item);
         this.itemCount = items.size();
         this.setProgress(100);
         // The progress area is hidden on the next frame, after the bar has been set to 100.
         this.postNextFrame(() -> AiPersonTipFragment.this.hideViews(new View[]{AiPersonTipFragment.this.progressView}));
         this.setPrintVisible(true);
         // When setupPager found no pager, there is no adapter, and the page is kept only in
         // items.
         if(pagerAdapter!=null) pagerAdapter.setItems(items);
         this.updateTitle(0);
      } else {
         this.hideViews(new View[]{this.videoView, this.progressView});
         this.showViews(new View[]{this.errorView});
         this.showErrorMessage(title);
      }

   }

   /**
    * Only clears the title, and only when there is no page.
    */
   public final void updateTitle(int position) {
      if(this.itemCount <= 0) {
         CustomWeightTextView titleText = this.titleText;
         if(titleText != null) {
            titleText.setText("");
         }
      }

   }

   /**
    * The print button and the pager are shown or hidden together; the print-all button is not
    * touched here.
    */
   private final void setPrintVisible(boolean visible) {
      if(visible) {
         this.showViews(new View[]{this.printButton});
         this.showViews(new View[]{this.viewPager});
      } else {
         this.hideViews(new View[]{this.printButton});
         this.hideViews(new View[]{this.viewPager});
      }

   }

   @Override
   public String getPageTag() {
      return "AiPersonTipFragment";
   }

   @Override
   public boolean hideLoadingIfShown() {
      return false;
   }

   /**
    * Prints the page currently shown, or page 0 when there is no pager, with the sticker tip shown
    * first.
    */
   public final void printCurrent() {
      this.printAll = true;
      ViewPager2 pager = this.viewPager;
      this.printPage(pager != null?pager.getCurrentItem():0);
   }

   /**
    * Sends page 0, and page 1 when it exists. updateContent adds only
    * one item per result.
    */
   public final void printAll() {
      this.printAll = true;
      this.printPage(0);
      // printPage(0) has already cleared the flag, so the sticker tip appears once, before page 0
      // only.
      if(this.items.size() > 1) {
         this.printPage(1);
      }
   }

   /**
    * Sends one page through UserViewModel.sendTemplateMessage. Each image URL becomes a relative
    * path, and the page number is 1-based, so position 0 goes out as "1". The position must lie
    * within items or get throws; the print button is shown only after updateContent has added the
    * page.
    */
   public final void printPage(final int position) {
      ImageDataItem item = this.items.get(position);
      List<String> images = new ArrayList<>();
      Iterable urls = item.getImgUrls();
      if(urls != null) {
         for(String url : (Iterable<String>)urls) {
            images.add(FileHelper.getImageRelativePath(url));
         }
      }

      String pageNumber = String.valueOf(position + 1);
      if(this.printAll) {
         this.printAll = false;
         // The tip is shown before the request is sent.
         this.showInfo(StringIds.str_print_sticker_tip);
      }

      UserViewModel loader = this.dataLoader;
      if(loader != null) {
         LiveData result = loader.sendTemplateMessage(pageNumber, images);
         if(result != null) {
            LifecycleOwner owner = this.getViewLifecycleOwner();
            Function1 handler = new Function1<String, Unit>() {
               @Override
               public Unit invoke(String response) {
                  // A non-empty string in the result is shown as an error message; null or empty
                  // means nothing is shown.
                  if(response != null && response.length() != 0) {
                     AiPersonTipFragment.this.showErrorMessage(response);
                  }

                  return Unit.INSTANCE;
               }
            };
            result.observe(owner, new ObserverWrapper(handler));
         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      // Network changes are only logged and passed to NetworkState.handle. The first generation
      // round starts after the observer is registered; it relies on the views and the view
      // lifecycle owner set up in onViewCreated, which the framework calls before this method.
      super.onActivityCreated(savedInstanceState);
      this.getActivity();
      LiveData networkState = AppContainer.Companion.getInstance().getNetworkState();
      LifecycleOwner owner = this.getViewLifecycleOwner();
      Function1 handler = new Function1<NetworkState, Unit>() {
         @Override
         public Unit invoke(NetworkState response) {
            AiPersonTipFragment.this.logDebug("networkState:" + response);
            response.handle();
            return Unit.INSTANCE;
         }
      };
      networkState.observe(owner, new ObserverWrapper(handler));
      this.resetState(false);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.mainViewModel =  newViewModelProvider().get(MainViewModel.class);
      this.dataLoader =   newViewModelProvider().get(UserViewModel.class);
      this.pageConfig =   newViewModelProvider().get(MineViewModel.class);
      this.aiGenViewModel =   newViewModelProvider().get(AiGenViewModel.class);
      this.shangViewModel =   newViewModelProvider().get(ShangViewModel.class);
      // changeText receives the "path" argument and itemImage receives the "text" argument; either
      // may be absent.
      Bundle arguments = this.getArguments();
      String itemImage = null;
      String changeText;
      if(arguments != null) {
         changeText = arguments.getString("path");
      } else {
         changeText = null;
      }

      arguments = this.getArguments();
      if(arguments != null) {
         itemImage = arguments.getString("text");
      }

      DtoReqImageFaceGen body = new DtoReqImageFaceGen(null, null, null, null, null, null, null, null, 255, null);
      body.setDescription(itemImage);
      // Without a path, the request carries only the description and imagePath stays null, so the
      // result page starts with an empty URL.
      if(changeText != null && changeText.length() != 0) {
         body.setIpObjectId(FileHelper.getImageRelativePath(changeText));
         this.imagePath = changeText;
      }

      this.request = body;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(LayoutRes.fragment_ai_person_tip_view, container, false);
   }

   @Override
   public void onDestroyView() {
      // Releases the player along with the view hierarchy.
      super.onDestroyView();
      LoopVideoView videoView = this.videoView;
      if(videoView != null) {
         videoView.releasePlayer();
      }

   }

   @Override
   public void onPause() {
      super.onPause();
      // Playback is paused and resumed only while the video view is visible. After updateContent
      // hides it on failure, lifecycle changes leave it alone.
      if(this.isViewVisible(this.videoView)) {
         LoopVideoView videoView = this.videoView;
         if(videoView != null) {
            videoView.pause();
         }
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      if(this.isViewVisible(this.videoView)) {
         LoopVideoView videoView = this.videoView;
         if(videoView != null) {
            videoView.resumeIfNeeded();
         }
      }

   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      // Looks up every view and hooks the retry, back and both print buttons to clickListener. It
      // hides the pager and print button until a result exists, then sets up the pager.
      super.onViewCreated(view, savedInstanceState);
      this.errorView = view.findViewById(ViewIds.v_person_tip_error);
      this.bindClicks(new View[]{view.findViewById(ViewIds.v_person_tip_retry)});
      this.titleText = (CustomWeightTextView)view.findViewById(ViewIds.tv_tip_title);
      this.bindClicks(new View[]{view.findViewById(ViewIds.iv_back)});
      this.emptyView = view.findViewById(ViewIds.ll_tool_bar);
      this.progressView = view.findViewById(ViewIds.v_person_tip_progress);
      this.progressBar = (ProgressBar)view.findViewById(ViewIds.pb_person_tip_p);
      this.videoView = (LoopVideoView)view.findViewById(ViewIds.lvv_ai_person_tip_mp4);
      this.printButton = view.findViewById(ViewIds.tv_person_tip_btn_print);
      this.printAllButton = view.findViewById(ViewIds.tv_person_tip_btn_print_all);
      this.bindClicks(new View[]{this.printButton, this.printAllButton});
      this.viewPager = (ViewPager2)view.findViewById(ViewIds.vp_person_tip);
      this.setPrintVisible(false);
      this.setupPager();
   }

   /**
    * Installs an adapter with view types 3 and 4, each mapped to its holder layout and class, plus
    * a horizontal orientation, one offscreen page and the page callback. Without a pager, nothing
    * is set up and pagerAdapter stays null.
    */
   private final void setupPager() {
      ViewPager2 pager = this.viewPager;
      if(pager == null) {
         return;
      }
      this.pagerAdapter = new PagerAdapter<>();
      pager.setAdapter(this.pagerAdapter);
      PagerAdapter adapter = this.pagerAdapter;
      if(adapter != null) {
         adapter.registerViewType(3, LayoutRes.layout_person_tip3_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
            @Override
            public BaseViewHolder<ImageDataItem> invoke(View v) {
               return new Tip3ViewHolder(v, AiPersonTipFragment.this);
            }
         });
         adapter.registerViewType(4, LayoutRes.layout_person_tip4_item, new Function1<View, BaseViewHolder<ImageDataItem>>() {
            @Override
            public BaseViewHolder<ImageDataItem> invoke(View v) {
               return new Tip4ViewHolder(v, AiPersonTipFragment.this);
            }
         });
      }

      pager.setPageTransformer(this.pageTransformer);
      pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
      pager.setOffscreenPageLimit(1);
      pager.registerOnPageChangeCallback(this.pageCallback);
   }

   /**
    * Loads a non-empty path with center crop, or shows the loading drawable fit-centered for an
    * empty path.
    */
   public final void loadImage(String path, int width, ImageView view) {
      if(path.length() > 0) {
         File file = new File(path);
         String signature;
         // cache signature changes whenever the file is rewritten
         if(file.exists()) {
            // Example: lastModified 1000, length 2048 and width 1 give "100020481". A missing file
            // gets no signature.
            signature = (new StringBuilder()).append(file.lastModified()).append(file.length()).append(width).toString();
         } else {
            signature = null;
         }

         view.setScaleType(ImageView.ScaleType.CENTER_CROP);
         // Clearing the view first cancels any earlier Glide load into this reused view before the
         // new one starts.
         Glide.with(view).clear(view);
         ImageLoader.loadImage$default(view.getContext(), path, view, signature, null, 16, null);
      } else {
         view.setScaleType(ImageView.ScaleType.FIT_CENTER);
         view.setImageResource(DrawableIds.ic_loading_image);
      }
   }

   /**
    * tipText and both lists start out empty rather than null, because updateContent and printPage
    * read them without null checks.
    */
   public AiPersonTipFragment() {
      super();
      this.cacheMode = UtilsBridge.getCacheMode();
      this.tipText = "";
      this.localPaths = new ArrayList<>();
      this.items = new ArrayList<>();
      this.pageTransformer = new PageTransformer();
      // Every page change logs the position and refreshes the title.
      this.pageCallback = new ViewPager2.OnPageChangeCallback() {
         @Override
         public void onPageSelected(int position) {
            AiPersonTipFragment.this.logDebug("vpCallback", "position:" + position);
            AiPersonTipFragment.this.updateTitle(position);
         }
      };
      // One listener serves every bound button and dispatches on the view id: retry starts a new
      // round through resetState, and back defers to the activity.
      this.clickListener = new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            int ven = view.getId();
            int id = ven;
            if(ven == ViewIds.v_person_tip_retry) {
               AiPersonTipFragment.this.resetState(true);
            } else if(id == ViewIds.iv_back) {
               ComponentActivity activity = AiPersonTipFragment.this.getActivity();
               if(activity != null) {
                  activity.onBackPressed();
               }
            } else if(id == ViewIds.tv_person_tip_btn_print) {
               AiPersonTipFragment.this.printCurrent();
            } else if(id == ViewIds.tv_person_tip_btn_print_all) {
               AiPersonTipFragment.this.printAll();
            }

         }
      };
   }

   public static final class Companion {

      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
