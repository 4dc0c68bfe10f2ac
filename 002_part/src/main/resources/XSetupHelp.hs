<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- JavaHelp set of XSetup, the display and input setup tool -->
<helpset version="2.0">
	<title>XSetup Help</title>
	<maps>
		<homeID>xsetup</homeID>
		<mapref location="xsetuphelp/XSetupMap.jhm"/>
	</maps>
	<view>
		<name>TOC</name>
		<label>Contents</label>
		<type>javax.help.TOCView</type>
		<data>xsetuphelp/XSetupTOC.xml</data>
	</view>
</helpset>
