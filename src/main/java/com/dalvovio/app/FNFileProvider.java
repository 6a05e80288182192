package com.dalvovio.app;

import androidx.core.content.FileProvider;

/***************
 *
 * Provider 与外部分享环境沟通
 *
 ****************/
public class FNFileProvider extends FileProvider {

}
