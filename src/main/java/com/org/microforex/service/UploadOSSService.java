/*
 * Runs upload jobs off the main thread for queued intents that carry an upload bean. The bean's
 * local images are compressed into files and uploaded to the OSS bucket one at a time, and for a
 * video bean its first video file is uploaded as well. Image uploads chain through their
 * completion callbacks: each callback starts the next index until the list runs out, and then the
 * compressed files are deleted. Progress is kept in a volatile field that the upload callbacks
 * write and a bound client reads through the binder. The handler thread waits on the task list so
 * the service does not stop in the middle of an upload.
 */
package com.org.microforex.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.org.microforex.application.App;
import com.org.microforex.releaseFragment.bean.UploadImageBean;
import com.org.microforex.utils.BitmapUtils;
import com.org.microforex.utils.PrintlnUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 上传图片和视频文件到OSS服务
 */
public class UploadOSSService extends IntentService {
    public UploadOSSService() {
        super("ExampleImageService");
    }

    /**
     * Holds compressed file paths in the same order as the bean's image names, so the same index
     * picks both the name and the file.
     */
    private List<String> uploadImagePath = new ArrayList<>();//压缩后的图片路径

    private UploadVideoBinder binder = new UploadVideoBinder();

    private volatile int progress;//上传进度

    UploadImageBean imageBean;//图片实体

    /**
     * Collects the public URL of each image that uploaded successfully. Failed images are skipped
     * and add nothing.
     */
    private List<String> successUploadImage = new ArrayList<>();//返回的图片路径

    /**
     * Points at the next image to upload. Each completion callback moves it forward by one.
     */
    private int currentIndex = 0;//当前上传到那个索引

    /**
     * A Vector, because the upload callbacks add tasks while the handler thread is removing them.
     */
    private List<OSSAsyncTask> tasks = new Vector<>();//进行中的上传

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Queues the intent; onHandleIntent reads its bean when the intent is handled.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        imageBean = (UploadImageBean) intent.getSerializableExtra("imageBean");
        if(imageBean != null){
            // A video bean has its images uploaded first, when it has any, and then its video. An
            // image-only bean uploads just the images.
            if(imageBean.isVideoBool()){
                //视频
                if(imageBean.getLocalImage() != null && imageBean.getImageName() != null){
                    CompressionImage(imageBean.getLocalImage());//上传图片
                }
                uploadVideo();
            }else{
                if(imageBean.getLocalImage() != null && imageBean.getImageName() != null){
                    CompressionImage(imageBean.getLocalImage());//上传图片
                }
            }
        }
        // The service stops once this returns, so it waits for each upload, including those the
        // callbacks chain on before their own task finishes.
        while (!tasks.isEmpty()) {
            tasks.remove(0).waitUntilFinished();
        }
    }

    /**
     * Resets the state left by any earlier job, then compresses each image into a new file. The
     * chain of uploads starts only when every image compressed, because one failure leaves fewer
     * paths than names.
     */
    public void CompressionImage(List<String> images){
        BitmapUtils.deleteDir();
        uploadImagePath.clear();
        successUploadImage.clear();
        currentIndex = 0;
        for (int i= 0 ; i< images.size();i++){
            try {
                String path =  images.get(i);
                // The saved file is named after the original's base name. For example,
                // "/sdcard/a/photo.jpg" gives "photo".
                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                uploadImagePath.add(BitmapUtils.saveBitmap(path,"" + newStr));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if(uploadImagePath.size() == imageBean.getImageName().size()){
            uploadImage(0);
        }
    }

    public void uploadImage(final int index) {
        // The chain ends once the index passes the last image, and the compressed copies are then
        // deleted.
        if(index >= imageBean.getLocalImage().size()){
            BitmapUtils.deleteDir();//删除压缩图片
        }else{
            PutObjectRequest put = new PutObjectRequest("example-bucket", imageBean.getImageName().get(index), uploadImagePath.get(index));
            // 异步上传时可以设置进度回调
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                    // Progress is the share of images finished so far. For example, with 3 images
                    // and currentIndex 1, progress is 1 / 3 × 100, which gives 33.
                    if(currentIndex == imageBean.getLocalImage().size()){
                        if(currentSize == totalSize){
                            progress = (int)(((float)currentIndex / (float)imageBean.getLocalImage().size()) * 100);
                        }
                    }else{
                        progress =  (int)(((float)currentIndex / (float)imageBean.getLocalImage().size()) * 100);
                    }
                }
            });
            tasks.add(App.ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    successUploadImage.add("http://example-bucket.oss.example/"+imageBean.getImageName().get(index));//添加返回地址
                    if(index == imageBean.getLocalImage().size()){//全部上传完毕
                        progress = 100;
                        PrintlnUtils.print("上传完毕   \uff1a   " + successUploadImage.toString());
                    }
                    // Both success and failure move on to the next image, so one failed upload
                    // does not stop the rest.
                    uploadImage(++currentIndex);
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if(index == imageBean.getLocalImage().size()){//全部上传完毕
                        progress = 100;
                        PrintlnUtils.print("上传完毕   \uff1a   " + successUploadImage.toString());
                    }
                    uploadImage(++currentIndex);
                }
            }));
        }
    }

    /**
     * Uploads only the first video name and the first local path in the bean.
     */
    public void uploadVideo(){
        PrintlnUtils.print("图片名字   \uff1a   " + imageBean.getVideoName().toString());
        PrintlnUtils.print("图片名字localImage   \uff1a   " + imageBean.getLocalVideoImage().toString());
        PutObjectRequest put = new PutObjectRequest("example-bucket", imageBean.getVideoName().get(0), imageBean.getLocalVideoImage().get(0));
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Shows byte progress for the video. For example, 512 of 2048 bytes gives 25.
                progress = (int) ((float) currentSize / (float) totalSize *100);
            }
        });
        tasks.add(App.ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                progress = 100;
                PrintlnUtils.print("视频上传成功！");
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // -1 tells the binder's reader that the video upload failed, unlike the 0 to 100
                // range used for progress.
                progress = -1;
                PrintlnUtils.print("视频上传失败！");
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 继承Binder类————为了项目中能够触发与服务进行交互，编写一个类继承自Binder.
     */
    public class UploadVideoBinder extends Binder {
        /**
         * Resets progress to 0 before the client starts polling getProgress.
         */
        public void start() {
            progress = 0;
        }

        public int getProgress() {
            return progress;
        }
    }
}
