package com.belsanix.fragment;
