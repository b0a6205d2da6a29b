/*
 * Each request gets one handler for the granted outcome and one for the denied outcome, including
 * the system settings route.
 */
package com.tencent.tcic;

/**
 * 由界面实现的权限申请，结果通过传入的 Runnable 通知
 */
public interface IRequestPermissionController {

    void requestCameraPermission(Runnable grantedHandler, Runnable deniedHandler);

    void requestMicrophonePermission(Runnable grantedHandler, Runnable deniedHandler);

    void openSystemSetting(Runnable grantedHandler, Runnable deniedHandler);
}
