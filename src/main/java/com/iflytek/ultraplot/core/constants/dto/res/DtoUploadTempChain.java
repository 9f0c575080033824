/*
 * Public-field carrier for a temporary upload: object id, file name, content type, presigned
 * upload address, and a type string matching DataStatus TYPE_IMAGE_ENUM_0 or _1.
 */
package com.iflytek.ultraplot.core.constants.dto.res;

import base.AbstractDto;

public class DtoUploadTempChain extends AbstractDto {
    public String contentType;
    public String filename;
    public String objectId;
    public String presignedUrl;// 预签名地址 用于上传
    public String type;// ORIGINAL原图  SPLIT拆层
}
