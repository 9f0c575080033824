/*
 * Public-field carrier for one downloadable object: its id, download address, file size and a data
 * safety parameter.
 */
package com.iflytek.ultraplot.core.constants.dto.res;

import base.AbstractDto;

public class DtoDownloadSafetyChain extends AbstractDto {
    public String objectId;
    public String requestUrl;// 下载地址
    public Long size;// 文件尺寸
    public String safetyChain;// 数据安全参数
}
