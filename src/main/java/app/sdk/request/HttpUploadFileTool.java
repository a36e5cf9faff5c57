package app.sdk.request;

/**
 * File upload helper held by SPGameSdk; uploads are not implemented (SPGameSdk.uploadFile is empty).
 */
public class HttpUploadFileTool {
}
