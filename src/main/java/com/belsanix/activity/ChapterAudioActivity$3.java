package com.belsanix.activity;
