package com.jp.protection.gui.dialogs.pro;
