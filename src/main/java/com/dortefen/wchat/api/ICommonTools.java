package com.dortefen.wchat.api;

/**
 * 公共工具服务
 */
public interface ICommonTools
{
  /**
   * 上传图片
   * @param file_path 本地文件路径
   * @param cb 回调接口
   */
  void uploadImageAsync( String file_path, final Define.UploadCallback cb );

  /**
   * 上传文件
   * @param key 业务方参数，实际上传到七牛的key参数
   * @param type 业务方参数，实际上传到七牛的类型参数
   * @param m_type 文件类型
   * @param file_path 业务方参数，上传到七牛的本地文件路径
   * @param file_attr 业务方参数，上传到七牛文件的扩展属性，Json字符串格式
   * @param cb 回调接口
   */
  void uploadFileAsync( String key, String type, int m_type, String file_path,
      String file_attr, final Define.FileUploadListener cb );
  
  /**
   * 停止上传文件
   * @param callid
   */
  void pauseFileUpload( String callid, String filePath, int ftype );
}
